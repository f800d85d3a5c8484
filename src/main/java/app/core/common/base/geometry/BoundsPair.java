/*
 * Pairs a min and max corner, kept as given, with their size and midpoint, which are computed once
 * here and do not follow later changes to min or max.
 */
package app.core.common.base.geometry;

import app.math.linear.vector.Vector;

public class BoundsPair {

   public final Vector min;
   public final Vector max;
   public final Vector size;
   public final Vector center;

   public BoundsPair(final Vector min, final Vector max) {
      this.min = min;
      this.max = max;
      this.size = (Vector)new Vector(max).sub(min);
      this.center = (Vector)new Vector(min).add(max).scl(0.5F);
   }
}
