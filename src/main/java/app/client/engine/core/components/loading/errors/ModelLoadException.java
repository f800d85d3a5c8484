/*
 * A checked exception that carries only a message, with no cause.
 */
package app.client.engine.core.components.loading.errors;

public class ModelLoadException extends Exception {

   public ModelLoadException(final String message) {
      super(message);
   }
}
