/*
 * Gives a SimpleObj a ZoneComponent under ZoneKeys.KEY as soon as it is built. This is what lets
 * getZoneIds cast that component and read its zone ids directly, with no check that the component
 * is present.
 */
package furniture.objects;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

import app.client.engine.core.components.zones.ZoneComponent;
import app.client.engine.core.components.zones.ZoneKeys;
import app.core.common.base.geometry.BoundingBox;

import java.util.List;

public class ZonedObj extends SimpleObj {

   public ZonedObj(final ComposedObj parent, final BoundingBox box) {
      super(parent, box);
      components.put(ZoneKeys.KEY, new ZoneComponent());
   }

   public List<String> getZoneIds() {
      return ((ZoneComponent)getComponent(ZoneKeys.KEY)).zones.getZoneIds();
   }
}
