/*
 * A Predicate matching SceneFurniture nodes with the given furnitureId; ComposedObj.first returns
 * the first match in pre-order.
 */
package furniture.objects;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import java.util.function.Predicate;

public final class FurnitureByIdFilter implements Predicate<BasicObj> {

   private final long id;

   public FurnitureByIdFilter(final long id) {
      this.id = id;
   }

   @Override
   public boolean test(final BasicObj object) {
      return object instanceof SceneFurniture && ((SceneFurniture)object).furnitureId == id;
   }
}
