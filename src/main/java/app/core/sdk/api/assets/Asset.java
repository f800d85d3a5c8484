/*
 * Marks types the asset services load; it declares no methods.
 */
package app.core.sdk.api.assets;

public interface Asset {
}
