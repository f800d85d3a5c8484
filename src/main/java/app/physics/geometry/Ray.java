/*
 * Models a ray as an origin and a direction and answers two queries: distanceAlong gives the
 * parameter at which a point projects onto the line, and pointAt gives the point at a parameter.
 * For a point p, pointAt(distanceAlong(p)) is the closest point on the line only when the
 * direction has unit length, which only the vector constructor guarantees. Distance wraps a float
 * result with an INVALID marker and a validity test.
 */
package app.physics.geometry;

import app.math.linear.vector.Vector;

public class Ray {


    /**
     * The origin of the ray
     */
    public final Vector origin = new Vector(0f);
    /**
     * The direction of the ray
     */
    public final Vector direction = new Vector(0f);


    /**
     * Leaves both vectors as their field initializers made them until a caller writes them.
     */
    public Ray() {
    }

    public Ray(Vector origin, Vector direction) {
        this.origin.set(origin);
        this.direction.set(direction);
        // Normalizes the ray's own direction vector after set, whereas Plane normalizes the
        // caller's vector.
        this.direction.nor();
    }

    /**
     * Unlike the vector constructor, the direction is stored as given and is not normalized.
     */
    public Ray(float originX, float originY, float originZ, float directionX, float directionY, float directionZ) {
        this.origin.x = originX;
        this.origin.y = originY;
        this.origin.z = originZ;
        this.direction.x = directionX;
        this.direction.y = directionY;
        this.direction.z = directionZ;
    }

    /**
     * Computes the scale (t) of the direction vector where the point is closest to the ray.
     */
    public float distanceAlong(Vector point) {
        // The result is a true distance only when the direction has unit length.
        return direction.dot(point.x - origin.x, point.y - origin.y, point.z - origin.z);
    }

    /**
     * Example: origin (1,0,0), direction (0,1,0) and distance 2 give copy (0,1,0), then (0,2,0),
     * then (1,2,0).
     */
    public Vector pointAt(float distance) {
        // Works on a copy, so neither the ray's direction nor its origin changes.
        Vector point = new Vector(direction);
        point.scale(distance);
        point.add(origin);
        return point;
    }

    public static class Distance {

        /**
         * Holds -1, which isValid rejects.
         */
        public static final Distance INVALID = new Distance(-1f);
        public final float value;

        public Distance(float value) {
            this.value = value;
        }

        public boolean isValid() {
            // Only strictly positive, finite values count as valid. Zero, negatives such as
            // INVALID's -1, and NaN all fail.
            return value > 0 && !Float.isInfinite(value);
        }
    }
}
