// Stand-in for the debug overlay that draws the selected POI: it only keeps it.
package app.core.visual.gdx.engine.debug;

import app.core.visual.gdx.engine.model.poi.Poi;
import app.core.visual.gdx.engine.poi.SceneContext;

/**
 * Keeps the scene context it is given and whatever POI is assigned to selectedPoi; nothing here
 * reads either.
 */
public class DebugOverlay {

	public final SceneContext context;
	public Poi selectedPoi;

	public DebugOverlay(SceneContext context) {
		this.context = context;
	}
}
