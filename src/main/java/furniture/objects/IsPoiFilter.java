/*
 * Stateless predicate, shared through INSTANCE, that accepts only Poi nodes; getPois and
 * getPoiList-style searches use it to gather POIs from the root.
 */
package furniture.objects;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.core.visual.gdx.engine.model.poi.Poi;
import java.util.function.Predicate;

public final class IsPoiFilter implements Predicate<BasicObj> {

   public static final IsPoiFilter INSTANCE = new IsPoiFilter();

   @Override
   public boolean test(final BasicObj object) {
      return object instanceof Poi;
   }
}
