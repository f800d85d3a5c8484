/*
 * Load parameters for model assets that carry no values at all.
 */
package app.core.sdk.api.io.params;

import app.core.sdk.api.assets.model.ModelAsset;

public class ObjParameters implements LoadParameters<ModelAsset> {
}
