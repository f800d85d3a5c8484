/*
 * Wraps libGDX ModelData, a model's raw description, as an asset, keeping the reference passed in.
 */
package app.core.sdk.api.io.parsers.transfer;

import com.badlogic.gdx.graphics.g3d.model.data.ModelData;

import app.core.sdk.api.assets.Asset;

// Model data read without a GL context, so it can be handed to another thread.
public class TransferableModel implements Asset {

	public final ModelData data;

	public TransferableModel(final ModelData data) {
		this.data = data;
	}
}
