/*
 * Tests scene objects for use as a Predicate over BasicObj. The filter matches either by a fixed
 * furniture id, or by an anchor name together with a list of accepted types.
 */
package app.client.viewer.scene.model.util.filters;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.client.engine.core.anchors.Anchor;
import app.client.engine.core.anchors.AnchorTypes;
import furniture.objects.SceneFurniture;

import java.util.function.Predicate;

/**
 * The furniture with the given id, or with parent id -1 the first one whose named anchor takes one of the types.
 */
public class AccessoryFilter implements Predicate<BasicObj> {

   private final String anchorName;
   private final long parentId;
   private final AnchorTypes types;

   public AccessoryFilter(final String anchorName, final long parentId, final AnchorTypes types) {
      this.anchorName = anchorName;
      this.parentId = parentId;
      this.types = types;
   }

   @Override
   public boolean test(final BasicObj object) {
      // Anything that is not a SceneFurniture fails at once.
      if (!(object instanceof SceneFurniture)) return false;
      final SceneFurniture furniture = (SceneFurniture)object;
      // Any parent id other than -1 decides by id alone, and the anchor name and types are then
      // ignored.
      if (parentId != -1L) return furniture.furnitureId == parentId;
      final Anchor anchor = furniture.anchors.byName(anchorName);
      // Passes when the named anchor exists and shares at least one type name with the filter. For
      // example, anchor types [a, b] against filter types [b] pass, but against [c] they fail.
      return anchor != null && anchor.types.names.stream().anyMatch(types.names::contains);
   }
}
