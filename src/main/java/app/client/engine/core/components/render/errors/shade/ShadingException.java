/*
 * An AppException that records the sending class along with its message.
 */
package app.client.engine.core.components.render.errors.shade;

import app.AppException;

public class ShadingException extends AppException {

   public ShadingException(final Class<?> sender, final String message) {
      super(sender, message);
   }
}
