/*
 * Wraps a parsed JSON value tree as an asset, keeping the given reference.
 */
package app.core.sdk.api.assets.params;

import com.badlogic.gdx.utils.JsonValue;

import app.core.sdk.api.assets.Asset;

public class ParamsAsset implements Asset {

	public final JsonValue values;

	public ParamsAsset(final JsonValue values) {
		this.values = values;
	}
}
