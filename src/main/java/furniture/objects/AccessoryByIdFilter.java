/*
 * A Predicate for BasicObj.first and filter that matches SceneAccessory nodes whose furnitureId
 * equals the given id; any other node type never matches.
 */
package furniture.objects;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import java.util.function.Predicate;

public final class AccessoryByIdFilter implements Predicate<BasicObj> {

   private final long id;

   public AccessoryByIdFilter(final long id) {
      this.id = id;
   }

   @Override
   public boolean test(final BasicObj object) {
      return object instanceof SceneAccessory && ((SceneAccessory)object).furnitureId == id;
   }
}
