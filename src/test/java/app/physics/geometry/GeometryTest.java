/*
 * Checks that Plane and Ray normalize their direction vectors and derive offsets, distances and
 * points from them.
 */
package app.physics.geometry;

import org.junit.Test;

import app.math.linear.vector.Vector;

import static org.junit.Assert.*;

public class GeometryTest {

    @Test
    public void planeNormalizesDirectionAndKeepsOffset() {
        Plane plane = new Plane(new Vector(0, 2, 0), new Vector(5, 3, 1));
        assertEquals(1f, plane.direction.y, 1e-6);
        // Normal (0,2,0) becomes (0,1,0); through the point (5,3,1) this gives offset -3, the
        // negated dot product of normal and point.
        assertEquals(-3f, plane.offset, 1e-6);
    }

    @Test
    public void rayDistanceAndPoint() {
        Ray ray = new Ray(new Vector(1, 0, 0), new Vector(0, 0, 4));
        assertEquals(1f, ray.direction.z, 1e-6);
        // Origin (1,0,0) and direction (0,0,4), normalized to (0,0,1). The distance to (3,2,5) is
        // the projection of (2,2,5) on z, 5, and pointAt(2) is (1,0,2).
        assertEquals(5f, ray.distanceAlong(new Vector(3, 2, 5)), 1e-6);
        Vector point = ray.pointAt(2);
        assertEquals(new Vector(1, 0, 2), point);
        assertEquals(0f, ray.origin.z, 0);

        // Zero and infinite distances are invalid, while a positive finite distance is valid.
        assertFalse(Ray.Distance.INVALID.isValid());
        assertFalse(new Ray.Distance(0f).isValid());
        assertFalse(new Ray.Distance(Float.POSITIVE_INFINITY).isValid());
        assertTrue(new Ray.Distance(0.5f).isValid());
    }
}
