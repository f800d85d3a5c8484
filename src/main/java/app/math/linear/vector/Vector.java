package app.math.linear.vector;

import com.badlogic.gdx.math.Vector3;

/**
 * A 3D vector of the application, on libGDX's.
 */
public class Vector extends Vector3 {

    public Vector(float fill) {
        super(fill, fill, fill);
    }

    public Vector(Vector other) {
        super(other);
    }

    public Vector(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector scale(float factor) {
        scl(factor);
        return this;
    }
}
