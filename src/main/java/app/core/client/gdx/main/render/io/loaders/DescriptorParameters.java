/*
 * Carries the app's LoadParameters through libGDX's AssetLoaderParameters so that ContentLoader
 * can read them at load time; if they are null, the loader's own parameters are used instead.
 */
package app.core.client.gdx.main.render.io.loaders;

import com.badlogic.gdx.assets.AssetLoaderParameters;

import app.core.sdk.api.io.params.LoadParameters;

public class DescriptorParameters extends AssetLoaderParameters {

	public final LoadParameters parameters;

	public DescriptorParameters(final LoadParameters parameters) {
		this.parameters = parameters;
	}
}
