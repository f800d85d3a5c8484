/*
 * Collects a furniture model's settings: a size vector built from 0F, flags for part selection,
 * collision, zones, assembly and focus, input settings, and a unit that defaults to metric.
 */
package app.client.viewer.scene.model.furniture.definition;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.math.linear.vector.Vector;
import app.poi.selection.InputController;

public class FurnitureDefinition {

   public final Vector size = new Vector(0F);
   public boolean partSelection;
   public boolean collidable;
   public boolean hasZones;
   public boolean assembly;
   public boolean autoFocus;
   public InputController inputConfig = new InputController();
   public Model3D.DimensionUnit dimensionUnit = Model3D.DimensionUnit.METRIC;
}
