/*
 * Carries the camera that the viewer hands to the POI selector when it builds it.
 */
package app.core.visual.gdx.engine.poi;

import app.render.camera.Camera;

public class SceneContext {

	public final Camera camera;

	public SceneContext(Camera camera) {
		this.camera = camera;
	}
}
