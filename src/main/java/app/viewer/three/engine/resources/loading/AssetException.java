/*
 * Raised by AssetCache.load, with the cache's runtime class as sender and the reflective failure
 * as cause.
 */
package app.viewer.three.engine.resources.loading;

import app.AppException;

public class AssetException extends AppException {

    public AssetException(Class<?> sender, String message, Throwable inner) {
        super(sender, message, inner);
    }
}
