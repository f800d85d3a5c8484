/*
 * Holds the toolbar's scene2d group, skin and layout, which is horizontal unless changed; widget
 * stays null until it is set.
 */
package app.core.visual.gdx.engine.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import app.poi.selection.InputController.ToolbarMode;

public class ToolbarHost {

	public final Group container = new Group();
	public final Skin skin = new Skin();
	public ToolbarMode layout = ToolbarMode.HORIZONTAL;
	public ToolbarWidget widget;
}
