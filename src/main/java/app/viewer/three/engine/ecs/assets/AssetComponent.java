/*
 * Records, per entity, which assets were loaded, so each is loaded once and released once. load
 * and dispose pick the store by the same rule: managed ModelAssets use the engine's AssetManager,
 * and everything else uses its AssetCache. update, render and reset do nothing.
 */
package app.viewer.three.engine.ecs.assets;

import java.util.HashMap;

import app.engine.EngineComponent;
import app.viewer.three.engine.resources.assets.Asset;
import app.viewer.three.engine.resources.assets.ModelAsset;
import app.viewer.three.engine.resources.loading.AssetCache;

/**
 * The assets an entity holds, each loaded once.
 */
public class AssetComponent implements EngineComponent {

    public final AssetEngine engine;
    public final HashMap<Asset, Object> assets = new HashMap<>();

    public AssetComponent(AssetEngine engine) {
        this.engine = engine;
    }

    /**
     * A null result is not stored, so it is loaded again next time. type.cast throws
     * ClassCastException when the stored value has another type.
     */
    public <T> T load(Class<T> type, Asset asset) {
        Object value = assets.get(asset);
        if (value == null) {
            value = store(asset).load(asset);
            assets.put(asset, value);
        }
        return type.cast(value);
    }

    private AssetCache store(Asset asset) {
        return asset instanceof ModelAsset && ((ModelAsset) asset).managed ? engine.assetManager : engine.assetCache;
    }

    @Override
    public int getTypeId() {
        return AssetEngine.ID;
    }

    @Override
    public void update() {
    }

    @Override
    public void render() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void dispose() {
        // Each asset is released through the store chosen by the same rule as load. Clearing the
        // map afterwards means a second dispose releases nothing.
        for (Asset asset : assets.keySet()) {
            store(asset).release(asset);
        }
        assets.clear();
    }
}
