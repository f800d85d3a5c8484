/*
 * Accepts a scene object only when it is a Poi flagged fromZone whose zoneIds contain the zone
 * name given at construction; every other object is rejected.
 */
package furniture.objects;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.core.visual.gdx.engine.model.poi.Poi;

import java.util.function.Predicate;

public final class ZonePoiFilter implements Predicate<BasicObj> {

   private final String zoneName;

   public ZonePoiFilter(final String zoneName) {
      this.zoneName = zoneName;
   }

   @Override
   public boolean test(final BasicObj object) {
      return object instanceof Poi && ((Poi)object).fromZone && ((Poi)object).zoneIds.contains(zoneName);
   }
}
