/*
 * Marker interface typed by the asset that the parameters load; it has no methods.
 */
package app.core.sdk.api.io.params;

public interface LoadParameters<T> {
}
