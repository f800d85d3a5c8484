/*
 * Lists two selection groups as enum constants with no data.
 */
package app.core.common.base.graphics.renderer.scene.objects.selection;

public enum SelectionGroup {
	SELECTION_GROUP_1,
	SELECTION_GROUP_2
}
