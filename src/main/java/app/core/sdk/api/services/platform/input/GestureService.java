/*
 * Declares an empty gesture service interface with no methods.
 */
package app.core.sdk.api.services.platform.input;

public interface GestureService {
}
