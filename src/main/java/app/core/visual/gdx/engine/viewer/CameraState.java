/*
 * A snapshot of the camera that ViewerPoiController saves; a zero direction marks one that was
 * never saved.
 */
package app.core.visual.gdx.engine.viewer;

import app.math.linear.vector.Vector;

public class CameraState {

	public final Vector direction = new Vector(0F);
	public final Vector center = new Vector(0F);
	public final Vector position = new Vector(0F);
	public final Vector eye = new Vector(0F);
}
