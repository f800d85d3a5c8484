/*
 * Declares an empty interface with no methods.
 */
package app.core.sdk.api.assets.model.services;

public interface ModelService {
}
