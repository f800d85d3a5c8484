/*
 * Splits the tween's progress t over pointsCnt - 1 equal segments and interpolates inside the
 * segment that t falls in, using the neighbouring points on each side.
 */
package app.core.visual.gdx.engine.tools;

import aurelienribon.tweenengine.TweenPath;

/**
 * A Catmull-Rom curve through the tween's points.
 */
public class SmoothPath implements TweenPath {

	@Override
	public float compute(float t, float[] points, int pointsCnt) {
		// With 3 points and t = 0.75, the segment is floor(1.5) = 1 and u is 0.5. t = 1 gives
		// segment 2, which is clamped to 1 with u = 1 and lands on the last point. It needs at
		// least two points, because p2 reads index segment + 1.
		int segment = (int) Math.floor((pointsCnt - 1) * t);
		segment = Math.max(0, Math.min(segment, pointsCnt - 2));
		float u = t * (pointsCnt - 1) - segment;
		// At either end, the missing neighbour repeats the end point.
		float p0 = points[Math.max(segment - 1, 0)], p1 = points[segment], p2 = points[segment + 1], p3 = points[Math.min(segment + 2, pointsCnt - 1)];
		return 0.5F * (2F * p1 + (p2 - p0) * u + (2F * p0 - 5F * p1 + 4F * p2 - p3) * u * u + (3F * p1 - p0 - 3F * p2 + p3) * u * u * u);
	}
}
