/*
 * Registry factory that hands out the ModuleConfig's single model service on every create call
 * instead of constructing a new one.
 */
package app.core.client.gdx.main.render;

import app.core.sdk.api.services.ServiceRegistry;

/**
 * Supplies the module's shared model service.
 */
public final class ModelServiceSupplier implements ServiceRegistry.Factory {

	public final ModuleConfig config;

	public ModelServiceSupplier(ModuleConfig config) {
		this.config = config;
	}

	@Override
	public final Object create() {
		return this.config.modelService;
	}
}
