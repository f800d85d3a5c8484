/*
 * Keeps two maps keyed by asset name: loaded holds the built objects and users their load counts.
 * load builds an object only on its first request, through create, which subclasses override to
 * change how objects are built. release decrements the count and drops both entries once it falls
 * below one. Example: two loads and one release leave a count of 1; a second release removes the
 * name, so the next load builds a new object.
 */
package app.viewer.three.engine.resources.loading;

import java.util.HashMap;

import app.viewer.three.engine.resources.assets.Asset;

/**
 * Loads each asset once by name and counts its users; the last release forgets it.
 * Built from the asset itself; AssetManager builds from the asset's file.
 */
public class AssetCache {

    public final HashMap<String, Object> loaded = new HashMap<>();
    public final HashMap<String, Integer> users = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T load(Asset asset) {
        Object value = loaded.get(asset.name);
        if (value == null) {
            try {
                value = create(asset);
            } catch (ReflectiveOperationException e) {
                throw new AssetException(getClass(), "The asset " + asset.name + " could not be loaded:", e);
            }
            loaded.put(asset.name, value);
        }
        users.merge(asset.name, 1, Integer::sum);
        return (T) value;
    }

    public void release(Asset asset) {
        // Releasing a name that was never loaded merges -1, which is removed at once, so both maps
        // end up unchanged.
        if (users.merge(asset.name, -1, Integer::sum) < 1) {
            users.remove(asset.name);
            loaded.remove(asset.name);
        }
    }

    /**
     * Needs a public constructor taking Asset; any reflective failure is wrapped in AssetException
     * by load.
     */
    protected Object create(Asset asset) throws ReflectiveOperationException {
        return asset.assetClass.getConstructor(Asset.class).newInstance(asset);
    }
}
