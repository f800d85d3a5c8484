/*
 * Base for markers on a furniture: it holds a PoiState, an enabled flag and an Appearance whose
 * alpha hide zeroes and setAlpha sets. getParent casts the inherited parent back to
 * SceneFurniture.
 */
package app.core.visual.gdx.engine.model.poi;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.core.common.base.geometry.BoundingBox;
import app.poi.selection.PoiSelector.PoiState;
import furniture.objects.SceneFurniture;

/**
 * A point marker of a furniture: a state, and an alpha the tweens fade.
 */
public class PoiMarker extends BasicObj {

	public PoiState state = PoiState.POI_VISIBLE;
	public boolean enabled = true;
	public final Appearance appearance = new Appearance();

	public PoiMarker(SceneFurniture parent) {
		super(parent);
	}

	@Override
	public SceneFurniture getParent() {
		return (SceneFurniture) super.getParent();
	}

	public void hide() {
		// hide sets state and alpha together; setting the state back later does not restore alpha.
		state = PoiState.POI_UNVISIBLE;
		appearance.alpha = 0F;
	}

	public void setAlpha(float alpha) {
		appearance.alpha = alpha;
	}

	@Override
	public BoundingBox getObjectBoundingBox() {
		return new BoundingBox();
	}

	@Override
	public BoundingBox getWorldBoundingBox() {
		return new BoundingBox();
	}

	public static class Appearance {

		/**
		 * Starts fully opaque at 1.
		 */
		public float alpha = 1F;

		public float getAlpha() {
			return alpha;
		}
	}
}
