/*
 * Extends libGDX's Vector3 with named, chainable wrappers. Each mutating wrapper changes this
 * vector in place and returns it. The unit and forward constants are single shared objects, so a
 * mutating call on one of them changes it for every user.
 */
package app.math.linear.vector;

import com.badlogic.gdx.math.Vector3;

/**
 * A 3D vector of the application, on libGDX's.
 */
public class Vector extends Vector3 {

    public static final Vector UNIT_X = new Vector(1f, 0f, 0f);
    public static final Vector UNIT_Y = new Vector(0f, 1f, 0f);
    public static final Vector UNIT_Z = new Vector(0f, 0f, 1f);
    public static final Vector FORWARD = new Vector(0f, 0f, -1f);

    /**
     * e.g. Vector(0f) is the origin and Vector(1f) is (1, 1, 1).
     */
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

    /**
     * Rotates this vector in place by the quaternion; the quaternion itself is left unchanged.
     */
    public Vector rotate(com.badlogic.gdx.math.Quaternion rotation) {
        rotation.transform(this);
        return this;
    }

    public Vector normalize() {
        nor();
        return this;
    }

    public Vector subtract(Vector other) {
        sub(other);
        return this;
    }

    /**
     * Same as scale: multiplies every component in place.
     */
    public Vector multiply(float factor) {
        return scale(factor);
    }

    public float distance(Vector other) {
        return dst(other);
    }

    /**
     * Skips the square root; e.g. from (0, 0, 0) to (3, 4, 0) it returns 25, where distance
     * returns 5.
     */
    public float distanceSquared(Vector other) {
        return dst2(other);
    }

    public float length() {
        return len();
    }

    public Vector setValues(float x, float y, float z) {
        set(x, y, z);
        return this;
    }

    public Vector addValues(float x, float y, float z) {
        add(x, y, z);
        return this;
    }

    public Vector scaleValues(float x, float y, float z) {
        scl(x, y, z);
        return this;
    }
}
