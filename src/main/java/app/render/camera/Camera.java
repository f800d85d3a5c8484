/*
 * A libGDX PerspectiveCamera that returns its results as the app's Vector instead of libGDX's
 * Vector3.
 */
package app.render.camera;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

import app.math.linear.vector.Vector;

/**
 * The camera a frame of the scene is drawn from, handed down the engine hierarchy.
 */
public class Camera extends PerspectiveCamera {

    // The no-argument constructor computes no matrices, so no native code runs before libGDX is loaded.
    public Camera() {
        viewportWidth = 1f;
        viewportHeight = 1f;
    }

    /**
     * Built from the components, so changing the result does not move the camera.
     */
    public Vector getPosition() {
        return new Vector(position.x, position.y, position.z);
    }

    /**
     * Projects onto a viewport at (0,0) sized viewportWidth by viewportHeight, 1 by 1 unless
     * changed, so in-view points get x and y in that range.
     */
    public Vector project(float x, float y, float z) {
        Vector3 screen = project(new Vector3(x, y, z), 0f, 0f, viewportWidth, viewportHeight);
        return new Vector(screen.x, screen.y, screen.z);
    }
}
