/*
 * A mutable rectangle given by origin x, y and width, height; set copies all four values from
 * another rectangle.
 */
package app.core.common.base.math.shapes;

public class ViewportRect {

	public float x, y, width, height;

	public ViewportRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void set(ViewportRect other) {
		x = other.x;
		y = other.y;
		width = other.width;
		height = other.height;
	}
}
