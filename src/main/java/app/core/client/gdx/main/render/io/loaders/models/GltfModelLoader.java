// Stand-in: no served package reads glTF models here; loading refuses.
package app.core.client.gdx.main.render.io.loaders.models;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.assets.model.ModelAsset;

/**
 * Declares ModelAsset as its loaded type and reads a string source, but it never produces an
 * asset.
 */
public class GltfModelLoader extends AssetManagerWrapper.StringAssetLoader {

	public GltfModelLoader(final FileHandleResolver resolver, final boolean synchronous) {
		// The parse lambda has no path that returns, so whatever the loader read is dropped.
		super(resolver, ModelAsset.class, (descriptor, tracker) -> {
			// The message is only the descriptor's file name, which ties the failure to the file
			// that was asked for.
			throw new UnsupportedOperationException(descriptor.fileName);
		}, null, synchronous);
	}
}
