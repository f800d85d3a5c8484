/*
 * Reads model data in libGDX's JSON G3D format through G3dModelLoader and wraps it in a
 * TransferableModel, without building a Model.
 */
package app.core.client.gdx.main.render.io.loaders;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.utils.JsonReader;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.io.parsers.transfer.TransferableModel;

public class TransferableModelLoader extends AssetManagerWrapper.StringAssetLoader {

	public TransferableModelLoader(final FileHandleResolver resolver, final boolean synchronous) {
		// Reads from descriptor.sourceFile() rather than from the string source, and passes null
		// as the loader parameters.
		super(resolver, TransferableModel.class, (descriptor, tracker) -> new TransferableModel(
				new G3dModelLoader(new JsonReader()).loadModelData(descriptor.sourceFile(), null)), null, synchronous);
	}
}
