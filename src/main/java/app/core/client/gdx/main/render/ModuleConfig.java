/*
 * Tells the service registry how to create each renderer service, as entries in the inherited
 * factories map keyed by interface class. Most entries are constructor references, so each create
 * builds a new libGDX-backed instance. ModelService and ViewFactory instead go through suppliers
 * that return this object's fields, so every lookup shares one model service and one view factory.
 * The screen size provider is kept in a field and is not registered as a factory.
 */
package app.core.client.gdx.main.render;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.client.gdx.main.render.assets.model.forms.DefaultModelService;
import app.core.client.gdx.main.render.services.GdxAudioService;
import app.core.client.gdx.main.render.services.GdxGestureService;
import app.core.client.gdx.main.render.services.GdxInputService;
import app.core.client.gdx.main.render.services.GdxPlatformService;
import app.core.client.gdx.main.render.services.GdxVideoService;
import app.core.client.gdx.main.render.services.GdxView;
import app.core.sdk.api.assets.AssetService;
import app.core.sdk.api.assets.model.services.ModelService;
import app.core.sdk.api.services.ScreenSize;
import app.core.sdk.api.services.ServiceRegistry;
import app.core.sdk.api.services.factories.ViewFactory;
import app.core.sdk.api.services.platform.PlatformService;
import app.core.sdk.api.services.platform.input.GestureService;
import app.core.sdk.api.services.platform.input.InputService;
import app.core.sdk.api.services.platform.media.AudioService;
import app.core.sdk.api.services.platform.media.VideoService;

/**
 * Registers the renderer's implementations for the service interfaces.
 */
public final class ModuleConfig extends ServiceRegistry {

	/**
	 * Field initialisers run after super() and before the constructor body, so this field and
	 * viewFactory are already set when the suppliers below read them.
	 */
	public final DefaultModelService modelService = new DefaultModelService();

	/**
	 * Each call of this factory constructs a new GdxView.
	 */
	public final ViewFactory viewFactory = GdxView::new;

	public final ScreenSize screenSize;

	public ModuleConfig() {
		super();
		this.screenSize = new ScreenSizeProvider();

		this.factories.put(GestureService.class, GdxGestureService::new);
		this.factories.put(InputService.class, GdxInputService::new);
		this.factories.put(VideoService.class, GdxVideoService::new);
		this.factories.put(AudioService.class, GdxAudioService::new);
		this.factories.put(PlatformService.class, GdxPlatformService::new);

		this.factories.put(ModelService.class, new ModelServiceSupplier(this));
		this.factories.put(ViewFactory.class, new ViewFactorySupplier(this));

		// Internal and absolute assets get separate services, each with its own libGDX asset
		// manager.
		this.factories.put(AssetService.Internal.class, AssetManagerWrapper.InternalAssetManager::new);
		this.factories.put(AssetService.Absolute.class, AssetManagerWrapper.AbsoluteAssetManager::new);
	}
}
