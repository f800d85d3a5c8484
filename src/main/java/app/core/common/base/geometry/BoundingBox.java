/*
 * Models an oriented 3D box and answers geometry queries from its shared center, three axes and
 * full sizes, which the mutators change in place rather than making a new box. contains and
 * rayDistance work in the box's own axes. intersection, distanceTo and getBounds use getMin and
 * getMax, the world-aligned hull of the eight corners. For a rotated box that hull is larger than
 * the box.
 */
package app.core.common.base.geometry;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;

import app.math.linear.vector.Vector;
import app.physics.geometry.Ray;

/**
 * An oriented box: a center, three unit axes and the size along each. A negative size marks an empty, invalid box.
 */
public class BoundingBox {

   public final Vector center = new Vector(0F);
   /**
    * The axes are mutated in place by rotate and transform, and getAxisX/Y/Z hand out these very
    * vectors, so editing a returned axis changes the box.
    */
   public final Vector axisX = new Vector(Vector.UNIT_X);
   public final Vector axisY = new Vector(Vector.UNIT_Y);
   public final Vector axisZ = new Vector(Vector.UNIT_Z);
   /**
    * Full edge lengths, not half sizes; the -1 start keeps a new box invalid until a size is set.
    */
   public final Vector dimensions = new Vector(-1F);

   public BoundingBox() {
   }

   public BoundingBox(final BoundingBox other) {
      set(other.dimensions, other.axisX, other.axisY, other.axisZ, other.center);
   }

   /**
    * Builds a world-aligned box; min (0,0,0) and max (2,4,6) give dimensions (2,4,6) and center
    * (1,2,3), while a max below min leaves that size negative and the box invalid.
    */
   public BoundingBox(final Vector min, final Vector max) {
      dimensions.set(max).sub(min);
      center.set(min).add(max).scl(0.5F);
   }

   public BoundingBox set(final Vector size, final Vector axisX, final Vector axisY, final Vector axisZ, final Vector center) {
      this.dimensions.set(size);
      this.axisX.set(axisX);
      this.axisY.set(axisY);
      this.axisZ.set(axisZ);
      this.center.set(center);
      return this;
   }

   public BoundingBox copy() {
      return new BoundingBox(this);
   }

   public void reset() {
      set(new Vector(-1F), Vector.UNIT_X, Vector.UNIT_Y, Vector.UNIT_Z, new Vector(0F));
   }

   public boolean isValid() {
      return dimensions.x >= 0F && dimensions.y >= 0F && dimensions.z >= 0F;
   }

   public boolean isEmpty() {
      // An invalid box counts as empty, and so does a valid one of zero size.
      return !isValid() || dimensions.isZero();
   }

   public Vector getCenter() {
      return new Vector(center);
   }

   public void setCenter(final Vector center) {
      this.center.set(center);
   }

   public Vector getAxisX() {
      return axisX;
   }

   public Vector getAxisY() {
      return axisY;
   }

   public Vector getAxisZ() {
      return axisZ;
   }

   public Vector getUp() {
      return new Vector(axisY);
   }

   /**
    * Unlike getSize, this returns the box's own vector, so changes through it resize the box.
    */
   public Vector getDimensions() {
      return dimensions;
   }

   public Vector getSize() {
      return new Vector(dimensions);
   }

   public void setDimensions(final Vector dimensions) {
      this.dimensions.set(dimensions);
   }

   /**
    * Steps half the height down along axisY from the center; center (0,1,0), height 2 and
    * unrotated axes give (0,0,0).
    */
   public Vector getBottom() {
      final Vector bottom = new Vector(axisY);
      bottom.scale(-dimensions.y / 2F);
      return (Vector)bottom.add(center);
   }

   public Vector[] corners() {
      final Vector[] corners = new Vector[8];
      // Bits of i pick the sign per axis (bit 0 X, bit 1 Y, bit 2 Z); i = 5, binary 101, is +X,
      // -Y, +Z, corner 0 all minus and corner 7 all plus.
      for (int i = 0; i < 8; i++) {
         final Vector corner = new Vector(center);
         corner.mulAdd(axisX, ((i & 1) == 0 ? -0.5F : 0.5F) * dimensions.x);
         corner.mulAdd(axisY, ((i & 2) == 0 ? -0.5F : 0.5F) * dimensions.y);
         corners[i] = (Vector)corner.mulAdd(axisZ, ((i & 4) == 0 ? -0.5F : 0.5F) * dimensions.z);
      }
      return corners;
   }

   public Vector getMin() {
      final Vector min = new Vector(Float.POSITIVE_INFINITY);
      for (final Vector corner : corners()) min.set(Math.min(min.x, corner.x), Math.min(min.y, corner.y), Math.min(min.z, corner.z));
      return min;
   }

   public Vector getMax() {
      final Vector max = new Vector(Float.NEGATIVE_INFINITY);
      for (final Vector corner : corners()) max.set(Math.max(max.x, corner.x), Math.max(max.y, corner.y), Math.max(max.z, corner.z));
      return max;
   }

   public BoundsPair getBounds() {
      return new BoundsPair(getMin(), getMax());
   }

   // The other box is taken in this box's axes, so the result keeps them.
   public void extend(final BoundingBox other) {
      // An invalid other changes nothing; an invalid this simply becomes a copy of the other.
      if (!other.isValid()) return;
      if (!isValid()) {
         set(other.dimensions, other.axisX, other.axisY, other.axisZ, other.center);
         return;
      }
      final Vector min = new Vector(Float.POSITIVE_INFINITY), max = new Vector(Float.NEGATIVE_INFINITY);
      for (final BoundingBox box : new BoundingBox[] {this, other}) {
         for (final Vector corner : box.corners()) {
            // Dot products give each corner's coordinates along this box's axes, measured from the
            // world origin; rebuilding the center below relies on the axes being unit length and
            // mutually perpendicular.
            final Vector local = new Vector(axisX.dot(corner), axisY.dot(corner), axisZ.dot(corner));
            min.set(Math.min(min.x, local.x), Math.min(min.y, local.y), Math.min(min.z, local.z));
            max.set(Math.max(max.x, local.x), Math.max(max.y, local.y), Math.max(max.z, local.z));
         }
      }
      // Example with world axes: box (0,0,0)-(1,1,1) extended by (2,0,0)-(3,1,1) gives dimensions
      // (3,1,1) and center (1.5,0.5,0.5), the local midpoint mapped back as mid.x·axisX +
      // mid.y·axisY + mid.z·axisZ.
      dimensions.set(max).sub(min);
      final Vector mid = (Vector)new Vector(min).add(max).scl(0.5F);
      center.set(0F, 0F, 0F).mulAdd(axisX, mid.x).mulAdd(axisY, mid.y).mulAdd(axisZ, mid.z);
   }

   public boolean contains(final Vector point) {
      // Points on a face count as inside; size (2,2,2) at the origin contains (1,0,0) but not
      // (1.01,0,0).
      final Vector local = (Vector)new Vector(point).sub(center);
      return Math.abs(local.dot(axisX)) <= dimensions.x / 2F && Math.abs(local.dot(axisY)) <= dimensions.y / 2F
         && Math.abs(local.dot(axisZ)) <= dimensions.z / 2F;
   }

   public BoundingBox transform(final Matrix4 matrix) {
      // Each axis is mapped as the point center + axis and then measured from this image of the
      // center, which cancels the matrix's translation.
      final Vector origin = (Vector)new Vector(center).mul(matrix);
      for (final Vector axis : new Vector[] {axisX, axisY, axisZ}) {
         final float size = axis == axisX ? dimensions.x : axis == axisY ? dimensions.y : dimensions.z;
         axis.add(center).mul(matrix).sub(origin);
         // The mapped axis length is the matrix's stretch along it: under a uniform scale of 2
         // each axis is normalised back to length 1 and its size doubles.
         final float scale = axis.len();
         axis.nor();
         if (axis == axisX) dimensions.x = size * scale; else if (axis == axisY) dimensions.y = size * scale; else dimensions.z = size * scale;
      }
      center.set(origin);
      return this;
   }

   /**
    * The center is rotated too, so the box turns about the world origin, not its own center; sizes
    * stay as they are.
    */
   public void rotate(final Quaternion rotation) {
      rotation.transform(center);
      rotation.transform(axisX);
      rotation.transform(axisY);
      rotation.transform(axisZ);
   }

   public void translate(final Vector offset) {
      center.add(offset);
   }

   // Overlap of the two world-aligned extents; the offset is the shortest push of this box out of the other.
   public Intersection intersection(final BoundingBox other) {
      final Vector min = getMin(), max = getMax(), otherMin = other.getMin(), otherMax = other.getMax();
      final float[] push = new float[3];
      for (int i = 0; i < 3; i++) {
         // up is how far this box must move in + to clear the other, down how far in -; either at
         // or below zero means no overlap on that axis, so touching faces do not count.
         final float up = at(otherMax, i) - at(min, i), down = at(max, i) - at(otherMin, i);
         if (up <= 0F || down <= 0F) return new Intersection(null);
         // The shorter move wins, negative for -; this (0,0,0)-(2,2,2) against (1,0,1.5)-(3,2,3)
         // gives X -1 and Z -0.5, so the offset is (0,0,-0.5), leaving the faces just touching.
         push[i] = up < down ? up : -down;
      }
      // Boxes stand on the floor, so they are pushed across it, along X or Z.
      return new Intersection(Math.abs(push[0]) <= Math.abs(push[2]) ? new Vector(push[0], 0F, 0F) : new Vector(0F, 0F, push[2]));
   }

   public Intersection collide(final BoundingBox other) {
      return intersection(other);
   }

   // The gap between the two world-aligned extents on each axis, pointing from the other box to this one.
   public Vector distanceTo(final BoundingBox other) {
      final Vector min = getMin(), max = getMax(), otherMin = other.getMin(), otherMax = other.getMax();
      final Vector gap = new Vector(0F);
      for (int i = 0; i < 3; i++) {
         // Positive when this box lies beyond the other, negative when before it, zero where the
         // extents overlap; this min x 5 against other max x 3 gives 2, this max x 1 against other
         // min x 4 gives -3.
         final float value = at(min, i) > at(otherMax, i) ? at(min, i) - at(otherMax, i) : at(otherMin, i) > at(max, i) ? at(max, i) - at(otherMin, i) : 0F;
         gap.set(i == 0 ? value : gap.x, i == 1 ? value : gap.y, i == 2 ? value : gap.z);
      }
      return gap;
   }

   public float rayDistance(final Ray ray) {
      final Vector origin = (Vector)new Vector(ray.origin).sub(center);
      float near = Float.NEGATIVE_INFINITY, far = Float.POSITIVE_INFINITY;
      for (int i = 0; i < 3; i++) {
         final Vector axis = i == 0 ? axisX : i == 1 ? axisY : axisZ;
         final float half = at(dimensions, i) / 2F, o = origin.dot(axis), d = ray.direction.dot(axis);
         // A ray parallel to a slab misses if its origin lies outside that slab and is otherwise
         // unlimited by that axis.
         if (Math.abs(d) < 1e-6F) {
            if (Math.abs(o) > half) return Float.MAX_VALUE;
            continue;
         }
         // t1 and t2 are where the ray crosses the two faces; near keeps the latest entry and far
         // the earliest exit.
         final float t1 = (-half - o) / d, t2 = (half - o) / d;
         near = Math.max(near, Math.min(t1, t2));
         far = Math.min(far, Math.max(t1, t2));
      }
      // Gives 0 from inside and Float.MAX_VALUE on a miss, in ray-parameter units; a size-2 box at
      // the origin and a ray from (-5,0,0) along +X give t 4 and 6 on X, so 4.
      return near <= far && far >= 0F ? Math.max(near, 0F) : Float.MAX_VALUE;
   }

   private static float at(final Vector vector, final int index) {
      return index == 0 ? vector.x : index == 1 ? vector.y : vector.z;
   }
}
