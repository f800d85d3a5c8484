/*
 * Subclasses libGDX's quaternion with matching constructors, so it fits wherever libGDX's type is
 * expected.
 */
package app.math.linear.quaternion;

/**
 * A rotation quaternion of the application, on libGDX's.
 */
public class Quaternion extends com.badlogic.gdx.math.Quaternion {

    public Quaternion(float x, float y, float z, float w) {
        super(x, y, z, w);
    }

    public Quaternion(com.badlogic.gdx.math.Quaternion other) {
        super(other);
    }
}
