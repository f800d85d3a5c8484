/*
 * Loads a params asset by parsing the source string as JSON into a libGDX JsonValue tree.
 */
package app.core.client.gdx.main.render.io.loaders;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.utils.JsonReader;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.assets.params.ParamsAsset;

public class ParamsLoader extends AssetManagerWrapper.StringAssetLoader {

	public ParamsLoader(final FileHandleResolver resolver, final boolean synchronous) {
		// A new JsonReader is made for each load, so loads never share parser state; malformed
		// JSON makes parse throw.
		super(resolver, ParamsAsset.class,
				(descriptor, tracker) -> new ParamsAsset(new JsonReader().parse((String) descriptor.source)),
				null, synchronous);
	}
}
