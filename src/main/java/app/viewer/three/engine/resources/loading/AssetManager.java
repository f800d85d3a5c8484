/*
 * Uses the same counting as AssetCache, but builds each object with its class's FileHandle
 * constructor, passing the internal file Gdx resolves from the name. An asset class without a
 * public constructor of that kind makes getConstructor throw, which load turns into
 * AssetException.
 */
package app.viewer.three.engine.resources.loading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import app.viewer.three.engine.resources.assets.Asset;

/**
 * Loads managed assets from their files (the asset's name is its internal path).
 */
public class AssetManager extends AssetCache {

    @Override
    protected Object create(Asset asset) throws ReflectiveOperationException {
        return asset.assetClass.getConstructor(FileHandle.class).newInstance(Gdx.files.internal(asset.name));
    }
}
