/*
 * Links the viewer system to the camera controller and names three camera sensitivity levels.
 */
package app.core.visual.gdx.engine.viewer;

public class ViewerNode {

	public final ViewerPoiController controller;

	public ViewerNode(ViewerPoiController controller) {
		this.controller = controller;
	}

	public enum CameraSensitivity {
		LOW, MEDIUM, HIGH
	}
}
