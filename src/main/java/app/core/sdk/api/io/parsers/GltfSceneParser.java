// Stand-in: no served package reads glTF here; parsing refuses.
package app.core.sdk.api.io.parsers;

import app.core.client.gdx.main.render.assets.runtime.tracking.AssetTracker;
import app.core.client.gdx.main.render.io.loaders.factories.SceneAssetFactory;
import app.core.sdk.api.assets.descriptors.DelegateDescriptor;

/**
 * The factory argument is not kept, and parse throws UnsupportedOperationException for every
 * descriptor.
 */
public class GltfSceneParser implements AssetParser {

	public GltfSceneParser(final SceneAssetFactory factory) {
	}

	@Override
	public Object parse(final DelegateDescriptor descriptor, final AssetTracker tracker) {
		// The exception message is the descriptor's file name alone.
		throw new UnsupportedOperationException(descriptor.fileName);
	}
}
