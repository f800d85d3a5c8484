/*
 * Names a graphics attribute type; the name cannot change after construction.
 */
package app.client.engine.core.attributes.graphics.types;

public class AttributeType {

   public final String name;

   public AttributeType(final String name) {
      this.name = name;
   }
}
