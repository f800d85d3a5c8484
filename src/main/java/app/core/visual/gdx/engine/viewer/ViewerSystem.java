/*
 * Holds the viewer node and switches libGDX between continuous and on-demand rendering, always
 * asking for a frame straight away.
 */
package app.core.visual.gdx.engine.viewer;

import com.badlogic.gdx.Gdx;

public class ViewerSystem {

	public final ViewerNode node;

	public ViewerSystem(ViewerNode node) {
		this.node = node;
	}

	public void refresh(boolean continuous) {
		Gdx.graphics.setContinuousRendering(continuous);
		Gdx.graphics.requestRendering();
	}
}
