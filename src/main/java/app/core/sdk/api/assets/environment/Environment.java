/*
 * Wraps a byte buffer as a loadable asset, keeping the reference passed in.
 */
package app.core.sdk.api.assets.environment;

import java.nio.ByteBuffer;

import app.core.sdk.api.assets.Asset;

public class Environment implements Asset {

	public final ByteBuffer data;

	public Environment(final ByteBuffer data) {
		this.data = data;
	}
}
