/*
 * Holds an object's transform and has its owner update the matrix after every change made through
 * setTransform.
 */
package app.client.engine.core.components.transform;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import app.client.engine.core.math.matrix.Transform;

public class TransformComponent {

   public final Transform transform = new Transform();
   private final BasicObj owner;

   public TransformComponent(final BasicObj owner) {
      this.owner = owner;
   }

   /**
    * Copies the given values into the held transform instead of keeping the argument, then has the
    * owner recompute, so later edits to the argument do not reach this component.
    */
   public void setTransform(final Transform transform) {
      this.transform.set(transform);
      owner.updateMatrix();
   }
}
