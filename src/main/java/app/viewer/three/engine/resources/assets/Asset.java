/*
 * The name is the key AssetCache counts users by, and assetClass is the type it builds
 * reflectively.
 */
package app.viewer.three.engine.resources.assets;

/**
 * Names an asset and the class it loads as.
 */
public class Asset {

    public final String name;
    public final Class<?> assetClass;

    public Asset(String name, Class<?> assetClass) {
        this.name = name;
        this.assetClass = assetClass;
    }
}
