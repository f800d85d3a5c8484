/*
 * Drives the camera through a CameraRig, which turns a centre, an eye offset, a distance, a height
 * and a heading into a camera position and look-at. Tweens change those values, and each step
 * reapplies the camera. AnimationCallback tracks whether a tween is running. On a tween's begin,
 * while savedState is still unsaved, it copies the rig into savedState, which restore later brings
 * back. stopAnimations kills every tween and clears the running flag, and Settings hold the
 * distance rules that framing uses.
 */
package app.core.visual.gdx.engine.viewer;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.math.MathUtils;

import app.math.linear.vector.Vector;
import app.poi.selection.PoiSelector;
import app.render.camera.Camera;

/**
 * Moves the viewer's camera to what the selector selects, with the tween engine.
 */
public class ViewerPoiController {

	public enum CameraAnimationMode {
		NONE,
		MODERATE,
		FULL
	}

	public CameraAnimationMode mode = CameraAnimationMode.FULL;
	/**
	 * Zero until the first animation begins; restore ignores it while its direction is zero.
	 */
	public final CameraState savedState = new CameraState();
	public final TweenManager tweenManager = new TweenManager();
	public final CameraRig cameraRig;
	public final Settings settings = new Settings();
	public PoiSelector selector;
	/**
	 * When tweens overlap, the first COMPLETE clears this while the others still run;
	 * stopAnimations clears it too.
	 */
	public boolean animating;

	/**
	 * The rig applies itself at once: angle 0, distance 500 and a zero centre put the camera at
	 * (0, 0, 500), looking at the origin.
	 */
	public ViewerPoiController(Camera camera) {
		cameraRig = new CameraRig(camera);
	}

	public void stopAnimations() {
		tweenManager.killAll();
		animating = false;
	}

	public class AnimationCallback implements TweenCallback {

		// The camera as it was before the first animation is what a deselection returns to.
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			if (type == BEGIN) {
				animating = true;
				// Only a never-saved state is overwritten, so later tweens leave the first
				// snapshot in place.
				if (savedState.direction.isZero()) {
					cameraRig.save(savedState);
				}
			}
			else if (type == COMPLETE) {
				animating = false;
			}
		}
	}

	public static class Settings {

		public final Vector eye = new Vector(0F, 0F, 0F);
		public final Vector scale = new Vector(1F);
		/**
		 * minDistance sets the floor for the distance frameScene uses; fieldOfView is in degrees.
		 */
		public float minDistance = 100F;
		public float fieldOfView = 67F;

		// The distance at which a box of this diagonal fills the field of view.
		public float distanceFor(float size) {
			// With the 67 degree default, a 200-unit diagonal gives 100 / tan 33.5°, about 151; a
			// size of zero gives 0.
			return size / 2F / (float) Math.tan(fieldOfView * MathUtils.degreesToRadians / 2F);
		}
	}

	// The camera's tween target, by tween type: 4 center, 5 eye offset, 7 distance, 2 height, 1 and 6 heading in degrees.
	public static class CameraRig implements TweenAccessor<CameraRig> {

		public final Camera camera;
		public final Vector center = new Vector(0F);
		public final Vector eye = new Vector(0F);
		public float distance = 500F;
		public float height;
		/**
		 * Heading in degrees around Y: 0 puts the camera on the centre's +z side, and 90 puts it
		 * on the +x side.
		 */
		public float angle;

		public CameraRig(Camera camera) {
			this.camera = camera;
			apply();
		}

		public void apply() {
			float radians = angle * MathUtils.degreesToRadians;
			// height replaces the centre's y rather than adding to it. The eye offset moves the
			// camera but not the look-at point.
			camera.position.set(center.x + eye.x + MathUtils.sin(radians) * distance, height + eye.y, center.z + eye.z + MathUtils.cos(radians) * distance);
			camera.lookAt(center);
			camera.update();
		}

		public void save(CameraState state) {
			// Keeps the centre, the eye and the camera's actual position and direction, not the
			// distance, height or angle; restore derives those back from the position and the
			// centre.
			state.center.set(center);
			state.eye.set(eye);
			state.position.set(camera.position);
			state.direction.set(camera.direction);
		}

		// A state never saved (no direction) leaves the camera where it is.
		public void restore(CameraState state) {
			if (state.direction.isZero()) return;
			center.set(state.center);
			eye.set(state.eye);
			distance = state.center.distance(state.position);
			height = state.position.y;
			// A position straight along +x from the centre restores angle 90, because angleOf
			// inverts the sin and cos in apply.
			angle = TweenMath.angleOf((Vector) new Vector(state.position).sub(state.center));
			apply();
		}

		@Override
		public int getValues(CameraRig rig, int tweenType, float[] values) {
			Vector vector = tweenType == 4 ? rig.center : tweenType == 5 ? rig.eye : null;
			if (vector != null) {
				values[0] = vector.x;
				values[1] = vector.y;
				values[2] = vector.z;
				return 3;
			}
			// Types 4 and 5 carry three values. Any other type than 7 or 2 reads the angle, so 1,
			// 6 and unknown types all tween the heading.
			values[0] = tweenType == 7 ? rig.distance : tweenType == 2 ? rig.height : rig.angle;
			return 1;
		}

		@Override
		public void setValues(CameraRig rig, int tweenType, float[] values) {
			if (tweenType == 4 || tweenType == 5) {
				(tweenType == 4 ? rig.center : rig.eye).set(values[0], values[1], values[2]);
			}
			else if (tweenType == 7) {
				rig.distance = values[0];
			}
			else if (tweenType == 2) {
				rig.height = values[0];
			}
			else {
				rig.angle = values[0];
			}
			// Every value written reapplies the camera at once, so a tween moves it step by step.
			rig.apply();
		}
	}
}
