/*
 * Lets the tween engine fade a POI marker by reading the alpha from its appearance and writing it
 * through setAlpha, one value per step.
 */
package app.core.visual.gdx.engine.viewer;

import aurelienribon.tweenengine.TweenAccessor;

import app.core.visual.gdx.engine.model.poi.PoiMarker;

// Tween type 0 is the marker's alpha.
public class PoiTweenAccessor<T extends PoiMarker> implements TweenAccessor<T> {

	@Override
	public int getValues(T target, int tweenType, float[] returnValues) {
		// tweenType is not checked, so every type tweens the alpha.
		returnValues[0] = target.appearance.getAlpha();
		return 1;
	}

	@Override
	public void setValues(T target, int tweenType, float[] newValues) {
		target.setAlpha(newValues[0]);
	}
}
