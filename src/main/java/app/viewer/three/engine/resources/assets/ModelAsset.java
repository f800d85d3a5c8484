/*
 * Adds a managed flag fixed at construction; AssetCache and AssetManager build from name and class
 * only.
 */
package app.viewer.three.engine.resources.assets;

/**
 * An asset that is either managed (a file, loaded by the asset manager) or kept by the asset cache.
 */
public class ModelAsset extends Asset {

    public final boolean managed;

    public ModelAsset(String name, Class<?> assetClass, boolean managed) {
        super(name, assetClass);
        this.managed = managed;
    }
}
