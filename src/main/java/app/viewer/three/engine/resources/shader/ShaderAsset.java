// Stand-in for a GPU shader program (a renderer is not rebuilt here): it keeps the asset it was built from.
package app.viewer.three.engine.resources.shader;

import app.viewer.three.engine.resources.assets.Asset;

/**
 * Its Asset constructor is the one AssetCache.create looks up, so the cache can build it;
 * RenderableAsset compares these by identity.
 */
public class ShaderAsset {

    public final Asset asset;

    public ShaderAsset(Asset asset) {
        this.asset = asset;
    }
}
