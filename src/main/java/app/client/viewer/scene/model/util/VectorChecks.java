/*
 * A static helper that passes the zero check through to the vector itself.
 */
package app.client.viewer.scene.model.util;

import app.math.linear.vector.Vector;

public final class VectorChecks {

   public static boolean isZero(final Vector vector) {
      return vector.isZero();
   }
}
