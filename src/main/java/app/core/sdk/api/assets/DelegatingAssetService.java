/*
 * Forwards every AssetService call unchanged to the wrapped delegate and returns its results, so a
 * subclass can override single calls while the rest pass through.
 */
package app.core.sdk.api.assets;

import app.core.sdk.api.assets.descriptors.AssetDescriptor;

public class DelegatingAssetService<T extends AssetService> implements AssetService {

	public final T delegate;

	public DelegatingAssetService(final T delegate) {
		this.delegate = delegate;
	}

	@Override
	public void update() {
		this.delegate.update();
	}

	@Override
	public <C extends Asset> C load(final AssetDescriptor assetDescriptor) {
		return this.delegate.load(assetDescriptor);
	}

	@Override
	public void unload(final AssetDescriptor descriptor) {
		this.delegate.unload(descriptor);
	}

	@Override
	public void dispose() {
		this.delegate.dispose();
	}
}
