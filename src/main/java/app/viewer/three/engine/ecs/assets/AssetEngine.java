/*
 * Registers itself as an engine factory and owns the two stores AssetComponent loads from. Every
 * component it creates points back to it, so all entities share one AssetManager and one
 * AssetCache.
 */
package app.viewer.three.engine.ecs.assets;

import app.engine.Engine;
import app.engine.EngineRegistry;
import app.engine.Entity;
import app.viewer.three.engine.resources.loading.AssetCache;
import app.viewer.three.engine.resources.loading.AssetManager;

/**
 * Gives every entity an AssetComponent; managed assets load through the asset manager, the others through the cache.
 */
public class AssetEngine extends Engine<Engine.EngineKey, AssetComponent> {

    /**
     * Registration returns ID, which serves both as this engine's component id and as the type id
     * AssetComponent reports.
     */
    public static final int ID = EngineRegistry.registerFactory(registry -> new AssetEngine());
    public final AssetManager assetManager = new AssetManager();
    public final AssetCache assetCache = new AssetCache();

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public int getComponentId() {
        return ID;
    }

    @Override
    public boolean canApply(Entity entity, EngineKey key) {
        // Each entity gets at most one component; once it has one under ID, canApply refuses.
        return !entity.hasComponent(ID);
    }

    @Override
    public int[] getDependencies() {
        // Depends on no other engine.
        return new int[0];
    }

    @Override
    public AssetComponent createComponent(Entity entity, EngineKey key) {
        return new AssetComponent(this);
    }
}
