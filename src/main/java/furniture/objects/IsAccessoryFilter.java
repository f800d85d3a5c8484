/*
 * Stateless predicate, shared through INSTANCE, that accepts a BasicObj only when it is a
 * SceneAccessory; instanceof rejects null.
 */
package furniture.objects;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import java.util.function.Predicate;

public final class IsAccessoryFilter implements Predicate<BasicObj> {

   public static final IsAccessoryFilter INSTANCE = new IsAccessoryFilter();

   @Override
   public boolean test(final BasicObj object) {
      return object instanceof SceneAccessory;
   }
}
