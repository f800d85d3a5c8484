/*
 * Keeps a fixed reference to the asset service it was given at construction.
 */
package app.core.client.gdx.main.render.assets.runtime.tracking;

import app.core.sdk.api.assets.AssetService;

public class AssetTracker {

	public final AssetService service;

	public AssetTracker(final AssetService service) {
		this.service = service;
	}
}
