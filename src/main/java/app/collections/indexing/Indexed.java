/*
 * Declares a keyed lookup type with no methods and nests its errors. IndexException always reports
 * Indexed as the sender, and OutOfRangeException builds its message from the index.
 */
package app.collections.indexing;

import app.AppException;

/**
 * Something whose values are found by a key.
 */
public interface Indexed<K, V> {

    class IndexException extends AppException {

        public IndexException(String message) {
            super(Indexed.class, message);
        }

        public static class OutOfRangeException extends IndexException {
            /**
             * A null index appears as null in the message.
             */
            public OutOfRangeException(Integer index) {
                super("Index " + index + " is out of range");
            }
        }
    }
}
