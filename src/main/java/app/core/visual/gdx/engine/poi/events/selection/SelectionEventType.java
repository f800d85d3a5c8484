/*
 * The kind of selection a SelectionEvent reports: replace, shade or add.
 */
package app.core.visual.gdx.engine.poi.events.selection;

public enum SelectionEventType {
	REPLACE,
	SHADE,
	ADD
}
