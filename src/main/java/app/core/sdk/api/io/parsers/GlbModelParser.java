// Stand-in: no served package reads GLB here; parsing refuses.
package app.core.sdk.api.io.parsers;

import app.core.client.gdx.main.render.assets.runtime.tracking.AssetTracker;
import app.core.client.gdx.main.render.io.loaders.factories.ModelAssetFactory;
import app.core.sdk.api.assets.descriptors.DelegateDescriptor;

/**
 * The factory argument is not kept, and parse throws UnsupportedOperationException for every
 * descriptor.
 */
public class GlbModelParser implements AssetParser {

	public GlbModelParser(final ModelAssetFactory factory) {
	}

	@Override
	public Object parse(final DelegateDescriptor descriptor, final AssetTracker tracker) {
		// The exception message is the descriptor's file name alone.
		throw new UnsupportedOperationException(descriptor.fileName);
	}
}
