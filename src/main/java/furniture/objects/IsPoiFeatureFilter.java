/*
 * Stateless predicate, shared through INSTANCE, that accepts only PoiFeature nodes; getPoiFeatures
 * uses it to gather the features of the whole root tree.
 */
package furniture.objects;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.core.visual.gdx.engine.model.poi.PoiFeature;
import java.util.function.Predicate;

public final class IsPoiFeatureFilter implements Predicate<BasicObj> {

   public static final IsPoiFeatureFilter INSTANCE = new IsPoiFeatureFilter();

   @Override
   public boolean test(final BasicObj object) {
      return object instanceof PoiFeature;
   }
}
