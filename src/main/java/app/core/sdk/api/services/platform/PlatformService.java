/*
 * Declares an empty platform service interface with no methods.
 */
package app.core.sdk.api.services.platform;

public interface PlatformService {
}
