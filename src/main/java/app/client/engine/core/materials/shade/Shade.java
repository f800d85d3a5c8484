/*
 * A shade identified only by its name, which is fixed at construction.
 */
package app.client.engine.core.materials.shade;

public class Shade {

   public final String name;

   public Shade(final String name) {
      this.name = name;
   }
}
