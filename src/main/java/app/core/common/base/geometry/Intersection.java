/*
 * Wraps a push offset; a null offset means no overlap, and exists and intersects both test for it.
 */
package app.core.common.base.geometry;

import app.math.linear.vector.Vector;

public class Intersection {

   public final Vector offset;

   public Intersection(final Vector offset) {
      this.offset = offset;
   }

   public boolean exists() {
      return offset != null;
   }

   public boolean intersects() {
      return exists();
   }
}
