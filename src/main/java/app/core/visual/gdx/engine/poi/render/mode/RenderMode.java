/*
 * The viewer's render modes, each flagged by whether it runs in AR.
 */
package app.core.visual.gdx.engine.poi.render.mode;

public enum RenderMode {
	RENDER_MODE_VIEWER(false),
	RENDER_MODE_AR(true),
	RENDER_MODE_CORNER_POINTER(true);

	public final boolean isAR;

	RenderMode(boolean isAR) {
		this.isAR = isAR;
	}
}
