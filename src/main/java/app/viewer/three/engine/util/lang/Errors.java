/*
 * Holds lookup exceptions. Lookup names Errors.class as its sender, and KeyNotFoundException
 * builds its message from the key's string form, printing null for a null key.
 */
package app.viewer.three.engine.util.lang;

import app.AppException;

public final class Errors {

    public static class Lookup extends AppException {

        public Lookup(String message) {
            super(Errors.class, message);
        }

        public static class KeyNotFoundException extends Lookup {
            public KeyNotFoundException(Object key) {
                super("No value is registered for the key " + key);
            }
        }
    }
}
