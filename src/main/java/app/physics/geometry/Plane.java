/*
 * Holds a plane as a unit normal plus a signed offset along it. The constructor and set share one
 * path: normalize the given direction in place, derive the offset from the point, then store both.
 */
package app.physics.geometry;

import app.math.linear.vector.Vector;

/**
 * A plane is modeled by a normal direction and an offset from the origin. The
 * {@link #direction} vector is normalized when the plane is set.
 */
public class Plane {

    /**
     * Normalized direction vector
     */
    public final Vector direction = new Vector(0f);
    /**
     * Offset from the origin along the direction
     */
    public float offset;


    /**
     * @param direction direction of the plane, normalized in place
     * @param point     point on the plane
     */
    public Plane(Vector direction, Vector point) {
        set(direction, point);
    }


    /**
     * Returns this so calls can be chained.
     */
    public Plane set(Vector direction, Vector point) {
        // the caller's vector is normalized in place
        direction.nor();
        // Computed after normalizing, so the plane holds direction·x + offset = 0. For example,
        // direction (0,2,0) becomes (0,1,0), and point (0,3,0) gives offset -3.
        float offset = -direction.dot(point);
        // direction is final, so set writes into the existing vector instead of replacing it, and
        // any reference held to plane.direction sees the new value.
        this.direction.set(direction);
        this.offset = offset;
        return this;
    }
}
