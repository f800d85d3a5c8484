/*
 * Holds a shared last target and turns a direction into a heading around the Y axis.
 */
package app.core.visual.gdx.engine.viewer;

import com.badlogic.gdx.math.MathUtils;

import app.math.linear.vector.Vector;

public final class TweenMath {

	public static Vector lastTarget;

	// The heading of the vector around the Y axis, in degrees.
	public static float angleOf(Vector vector) {
		// atan2(x, z) puts +z at 0 and +x at 90, which is the inverse of the sin and cos in
		// CameraRig.apply.
		return MathUtils.atan2(vector.x, vector.z) * MathUtils.radiansToDegrees;
	}
}
