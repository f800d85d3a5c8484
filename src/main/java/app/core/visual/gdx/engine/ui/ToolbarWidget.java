// Stand-in for the selection toolbar: a scene2d group that keeps its open state, action and options, and draws nothing.
package app.core.visual.gdx.engine.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.poi.selection.InputController.ToolbarMode;
import app.poi.selection.PoiSelector;

/**
 * The open state is the actor's visibility: open shows it, close hides it and isOpen reads it
 * back.
 */
public class ToolbarWidget extends Group {

	public enum ToolbarAction {
		FREE,
		REPLACE,
		SHADE
	}

	/**
	 * Every flag starts false. setOptions keeps the caller's object itself, so later changes to
	 * that object show through.
	 */
	public static class ToolbarOptions {

		public boolean canShade;
		public boolean canReplace;
		public boolean canDelete;
		public boolean canMove;
	}

	public final Skin skin;
	public final PoiSelector selector;
	public final ToolbarMode layout;
	public ToolbarAction action = ToolbarAction.FREE;
	public ToolbarOptions options = new ToolbarOptions();

	public ToolbarWidget(Skin skin, PoiSelector selector, ToolbarMode layout) {
		this.skin = skin;
		this.selector = selector;
		this.layout = layout;
		// Hidden from construction, so isOpen is false until open is called.
		setVisible(false);
	}

	public void setAction(ToolbarAction action) {
		this.action = action;
	}

	public void setOptions(ToolbarOptions options) {
		this.options = options;
	}

	public void open() {
		setVisible(true);
	}

	public void close(boolean animate) {
		setVisible(false);
	}

	public boolean isOpen() {
		return isVisible();
	}
}
