/*
 * Stateless predicate, shared through INSTANCE, that accepts a BasicObj only when it is a
 * SceneFurniture, so SceneAccessory nodes match too.
 */
package furniture.objects;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import java.util.function.Predicate;

public final class IsFurnitureFilter implements Predicate<BasicObj> {

   public static final IsFurnitureFilter INSTANCE = new IsFurnitureFilter();

   @Override
   public boolean test(final BasicObj object) {
      return object instanceof SceneFurniture;
   }
}
