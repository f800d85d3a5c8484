// Stand-in for the GPU render state manager (a renderer is not rebuilt here): no GL.
package app.viewer.three.engine.render.pipeline.shading;

import app.viewer.three.engine.resources.loading.AssetManager;

/**
 * Holds the AssetManager passed to init until dispose clears it; nothing else is kept.
 */
public class StateManager {

    public AssetManager assetManager;

    public void init(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public void dispose() {
        assetManager = null;
    }
}
