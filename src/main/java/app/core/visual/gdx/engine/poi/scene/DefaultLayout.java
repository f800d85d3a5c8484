/*
 * Holds the ordering used to lay out bounding boxes by their minimum corner. For example, a box at
 * min x 0, z 5 sorts before one at x 0, z 9, and both sort before any box at x 1.
 */
package app.core.visual.gdx.engine.poi.scene;

import app.core.common.base.geometry.BoundingBox;

import java.util.Comparator;

public final class DefaultLayout {

	// Boxes from left to right, then from back to front.
	public static final Comparator<BoundingBox> BOX_ORDER = Comparator.<BoundingBox>comparingDouble(box -> box.getMin().x).thenComparingDouble(box -> box.getMin().z);
}
