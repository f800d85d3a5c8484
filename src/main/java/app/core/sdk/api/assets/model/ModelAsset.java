/*
 * Marks assets that hold a model; it adds nothing to Asset.
 */
package app.core.sdk.api.assets.model;

import app.core.sdk.api.assets.Asset;

public interface ModelAsset extends Asset {
}
