/*
 * Ties the asset class to T, so callers pass a Class<T>; the path becomes the asset's name.
 */
package app.viewer.three.engine.resources.assets;

public class TextureAsset<T> extends ModelAsset {

    public TextureAsset(String path, Object minFilter, Object magFilter, Class<T> assetClass, boolean managed) {
        super(path, assetClass, managed);
    }
}
