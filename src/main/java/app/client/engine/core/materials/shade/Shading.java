/*
 * A Shade subtype that adds nothing beyond the name it passes up.
 */
package app.client.engine.core.materials.shade;

public class Shading extends Shade {

   public Shading(final String name) {
      super(name);
   }
}
