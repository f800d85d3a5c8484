/*
 * Declares an empty audio service interface with no methods.
 */
package app.core.sdk.api.services.platform.media;

public interface AudioService {
}
