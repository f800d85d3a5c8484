/*
 * Builds a libGDX Model with libGDX's OBJ loader from the text that the descriptor serves, then
 * passes it with the descriptor to a model factory whose result is returned.
 */
package app.core.sdk.api.io.parsers;

import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;

import app.core.client.gdx.main.render.assets.runtime.tracking.AssetTracker;
import app.core.client.gdx.main.render.io.loaders.factories.ModelAssetFactory;
import app.core.sdk.api.assets.descriptors.DelegateDescriptor;

public class ObjModelParser implements AssetParser {

	public final ModelAssetFactory factory;

	public ObjModelParser(final ModelAssetFactory factory) {
		this.factory = factory;
	}

	@Override
	public Object parse(final DelegateDescriptor descriptor, final AssetTracker tracker) {
		// A new ObjLoader is made per call, and the tracker is not used.
		return this.factory.create(new ObjLoader().loadModel(descriptor.sourceFile()), descriptor);
	}
}
