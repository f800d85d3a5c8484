/*
 * Registry factory that hands out the ModuleConfig's single view factory on every create call
 * instead of building a new one.
 */
package app.core.client.gdx.main.render;

import app.core.sdk.api.services.ServiceRegistry;

/**
 * Supplies the module's shared view factory.
 */
public final class ViewFactorySupplier implements ServiceRegistry.Factory {

	public final ModuleConfig config;

	public ViewFactorySupplier(ModuleConfig config) {
		this.config = config;
	}

	@Override
	public final Object create() {
		return this.config.viewFactory;
	}
}
