/*
 * Builds a libGDX Model from the G3DJ JSON text that the descriptor serves and passes only that
 * model to a scene factory, returning its result.
 */
package app.core.sdk.api.io.parsers;

import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.utils.JsonReader;

import app.core.client.gdx.main.render.assets.runtime.tracking.AssetTracker;
import app.core.client.gdx.main.render.io.loaders.factories.SceneAssetFactory;
import app.core.sdk.api.assets.descriptors.DelegateDescriptor;

public class G3djSceneParser implements AssetParser {

	public final SceneAssetFactory factory;

	public G3djSceneParser(final SceneAssetFactory factory) {
		this.factory = factory;
	}

	@Override
	public Object parse(final DelegateDescriptor descriptor, final AssetTracker tracker) {
		// A new loader is made per call; the descriptor itself and the tracker are not passed on.
		return this.factory.create(new G3dModelLoader(new JsonReader()).loadModel(descriptor.sourceFile()));
	}
}
