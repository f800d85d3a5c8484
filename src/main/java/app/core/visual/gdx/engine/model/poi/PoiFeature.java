/*
 * A marker named after a feature entry, with a direction that starts at zero; it calls the
 * inherited attach at the end of construction.
 */
package app.core.visual.gdx.engine.model.poi;

import app.client.engine.core.pois.FeatureEntry;
import app.math.linear.vector.Vector;
import furniture.objects.SceneFurniture;

public class PoiFeature extends PoiMarker {

	public final Vector direction = new Vector(0F);

	public PoiFeature(FeatureEntry entry, SceneFurniture parent) {
		super(parent);
		setName(entry.name);
		attach();
	}
}
