/*
 * Starts 0.3-second tweens on markers through its own TweenManager, which advances only when a
 * caller updates it. The ray and frameCounter fields are only held here for callers.
 */
package app.poi.selection;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import app.collections.ObjectList;
import app.core.visual.gdx.engine.model.poi.PoiMarker;
import app.physics.geometry.Ray;
import app.render.camera.Camera;

/**
 * Fades the selection's markers in and out, and holds the ray and frame count of the occlusion test.
 */
public class SelectionAnimator {

	public final TweenManager tweenManager = new TweenManager();
	public final Ray ray = new Ray();
	public int frameCounter;

	// Enabled markers fade in and the others stay hidden.
	public void show(Camera camera, ObjectList<? extends PoiMarker> markers) {
		for (PoiMarker marker : markers) {
			// Each call starts a new tween per marker, targeting 1 for enabled markers and 0
			// otherwise; camera is not read.
			Tween.to(marker, 0, 0.3F).target(marker.enabled ? 1F : 0F).start(tweenManager);
		}
	}

	public void hide(ObjectList<? extends PoiMarker> markers) {
		for (PoiMarker marker : markers) {
			// Targets 0 for every marker, enabled or not.
			Tween.to(marker, 0, 0.3F).target(0F).start(tweenManager);
		}
	}
}
