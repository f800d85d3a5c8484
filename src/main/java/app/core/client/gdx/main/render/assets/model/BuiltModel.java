/*
 * Wraps a libGDX Model together with its descriptor and a flag that says whether it came from a
 * file. Disposing the wrapper disposes the model and the GPU resources it holds.
 */
package app.core.client.gdx.main.render.assets.model;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.utils.Disposable;

import app.core.sdk.api.assets.descriptors.AssetDescriptor;
import app.core.sdk.api.assets.model.ModelAsset;

public class BuiltModel implements ModelAsset, Disposable {

	public final Model model;

	public final AssetDescriptor descriptor;

	public final boolean fromFile;

	public BuiltModel(final Model model, final AssetDescriptor descriptor, final boolean fromFile) {
		this.model = model;
		this.descriptor = descriptor;
		this.fromFile = fromFile;
	}

	@Override
	public void dispose() {
		// After this call the model's meshes are released, so the model must not be rendered
		// again.
		this.model.dispose();
	}
}
