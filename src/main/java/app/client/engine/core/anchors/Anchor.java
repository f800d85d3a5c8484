/*
 * A placement given an id, a name that AnchorSet.byName matches, a reflection normal and a type
 * list that is empty by default.
 */
package app.client.engine.core.anchors;

import com.badlogic.gdx.math.Vector3;

import app.client.engine.core.placement.Placement;

public class Anchor extends Placement {

   public long id;
   public String name;
   public Vector3 reflectionNormal;
   public AnchorTypes types = new AnchorTypes();
}
