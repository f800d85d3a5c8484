/*
 * Wraps a loaded Model in a BuiltModel marked as coming from a file, with a new AssetDescriptor
 * built from the given one.
 */
package app.core.client.gdx.main.render.io.loaders.factories;

import com.badlogic.gdx.graphics.g3d.Model;

import app.core.client.gdx.main.render.assets.model.BuiltModel;
import app.core.sdk.api.assets.descriptors.AssetDescriptor;

public class ModelAssetFactory {

	public BuiltModel create(final Model model, final AssetDescriptor descriptor) {
		return new BuiltModel(model, new AssetDescriptor(descriptor), true);
	}
}
