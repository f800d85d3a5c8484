/*
 * Holds the position and rotation shared by anchors, POIs and features; both fields start null.
 */
package app.client.engine.core.placement;

import app.math.linear.quaternion.Quaternion;
import app.math.linear.vector.Vector;

public class Placement {

   public Vector position;
   public Quaternion rotation;
}
