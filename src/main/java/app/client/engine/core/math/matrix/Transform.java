/*
 * A libGDX Matrix4 with extra constructors, an identity reset, and direct access to its sixteen
 * values.
 */
package app.client.engine.core.math.matrix;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class Transform extends Matrix4 {

   public static final Transform TEMP = new Transform();

   /**
    * This is the same array as Matrix4.val, so a write through values changes the matrix itself.
    */
   public final float[] values = val;

   public Transform() {
   }

   public Transform(final Matrix4 other) {
      super(other);
   }

   /**
    * A null position becomes the origin and a null rotation becomes the identity quaternion, so
    * either argument can be left out.
    */
   public Transform(final Quaternion rotation, final Vector3 position) {
      set(position == null ? Vector3.Zero : position, rotation == null ? new Quaternion() : rotation);
   }

   public void setToIdentity() {
      idt();
   }
}
