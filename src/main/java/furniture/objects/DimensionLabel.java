/*
 * Builds a flat box for a dimension label under a DimensionController, which the super call takes
 * as the parent node. It then stores the normal and colour and sets the name.
 */
package furniture.objects;

import com.badlogic.gdx.graphics.Color;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

import app.core.common.base.geometry.BoundingBox;
import app.core.visual.gdx.engine.model.dimension.DimensionController;
import app.math.linear.vector.Vector;

/**
 * A flat measured rectangle of the dimension display: its normal, its center, its two sides.
 */
public class DimensionLabel extends SimpleObj
{
   public final Vector normal;
   public final Color style;

   public DimensionLabel(final DimensionController controller, final Vector normal, final Vector origin, final float width, final float length, final Color style, final String name) {
      // Compared by reference: only Vector.UNIT_Y itself gives a box flat in XZ, such as width 2
      // and length 3 giving (2, 0, 3). Any other normal gives (2, 3, 0).
      super(controller, new BoundingBox().set(normal == Vector.UNIT_Y ? new Vector(width, 0F, length) : new Vector(width, length, 0F),
         Vector.UNIT_X, Vector.UNIT_Y, Vector.UNIT_Z, origin));
      this.normal = normal;
      this.style = style;
      setName(name);
   }
}
