/*
 * Holds a model's anchor slots and looks one up by name.
 */
package app.client.engine.core.anchors;

import com.badlogic.gdx.utils.Array;

public class AnchorSet {

   public final Array<Anchor> slots = new Array<>();
   public AnchorTypes accessoryTypes = new AnchorTypes();

   /**
    * Returns the first slot whose name equals the given one, ignoring case; unnamed slots are
    * skipped, and null comes back when nothing matches.
    */
   public Anchor byName(final String name) {
      for (final Anchor anchor : slots) {
         if (anchor.name != null && anchor.name.equalsIgnoreCase(name)) return anchor;
      }
      return null;
   }
}
