/*
 * Wraps one entity's RenderDelegate as a renderer component. The constructor loads the delegate
 * through the entity's AssetComponent, and most RenderBackend methods forward straight to the
 * delegate's backend. Renderer3D.updateSelf reads the enabled flag. assign and unassign keep
 * representationsByName in step with the assets held by the AssetComponent, releasing a model
 * asset only once no type name maps to an asset with its name. The static registerStencilKey gives
 * each representation name a single-bit key and stores its factory in Renderer3D.factories, where
 * createComponent finds it.
 */
package render.renderer3d;

import app.engine.Entity;
import app.engine.ParentEngine;
import app.viewer.three.engine.ecs.assets.AssetComponent;
import app.viewer.three.engine.ecs.assets.AssetEngine;
import render.renderer3d.Renderer3D.RendererException;
import app.viewer.three.engine.gpu.state.RenderState;
import app.viewer.three.engine.gpu.state.data.ResourceData;
import app.viewer.three.engine.render.pipeline.shading.ShaderManager;
import app.viewer.three.engine.resources.assets.Asset;
import app.viewer.three.engine.resources.assets.ModelAsset;
import app.viewer.three.engine.resources.loading.AssetException;
import app.viewer.three.engine.resources.model.RenderableAsset;
import app.viewer.three.engine.resources.model.backend.RenderBackend;
import app.viewer.three.engine.resources.model.backend.RenderDelegate;
import app.viewer.three.engine.resources.model.backend.Texture;
import app.viewer.three.engine.resources.shader.ShaderAsset;
import app.viewer.three.engine.scene.transform.Transform;
import app.collections.ObjectList;
import app.viewer.three.engine.util.lang.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Representation implements RenderBackend, ParentEngine.ResizableComponent, Disposable {
    /**
     * Maps each type name to the model asset last assigned to it. One asset can sit under several
     * names, and unassign checks these values by asset name.
     */
    public final HashMap<String, ModelAsset> representationsByName;
    /**
     * Set by enable and disable; updateSelf skips a disabled representation in both of its passes.
     */
    public boolean enabled;
    public final Entity entity;
    /**
     * Loaded in the constructor; nearly every backend override forwards to this delegate's
     * backend.
     */
    public final RenderDelegate delegate;
    @Override
    public final int getTypeId() {
        return Renderer3D.rendererId;
    }

    // Returns the bit key of the name, registering the factory under a new key on first use.
    public static <Option extends Renderer3D.RendererKey> long registerStencilKey(final String name, final Renderer3D.RepresentationFactory<Option> factory) {
        // A name that is already listed keeps its key, and the factory passed in is ignored. For
        // example, the second name registered gets 1L << 1 = 2 on every later call.
        final int key = Renderer3D.stencilKeys.indexOf(name);
        if (key < 0) {
            // The new name's position is the list's size, so with three names already listed it
            // yields 8, the key later calls return.
            final long submodelKey = 1L << Renderer3D.stencilKeys.size;
            Renderer3D.stencilKeys.add(name);
            Renderer3D.factories.put(submodelKey, factory);
            return submodelKey;
        }
        return 1L << key;
    }

    @Override
    public void disable() {
        this.enabled = false;
    }

    @Override
    public void flush() {
        this.delegate.getBackend().flush();
    }

    @Override
    public boolean isReady() {
        return this.delegate.getBackend().isReady();
    }

    @Override
    public void setContext(final Object object) {
        // The context must be a Transform; any other object fails the cast.
        this.delegate.setTransform((Transform)object);
    }

    @Override
    public void update() {
        this.delegate.getBackend().refresh();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void enable() {
        this.enabled = true;
    }

    @Override
    public void refresh() {
        this.delegate.getBackend().refresh();
    }

    @Override
    public void resize(final int width, final int height) {
    }

    @Override
    public void render() {
    }

    @Override
    public void reset() {
    }

    @Override
    public ShaderManager.ShaderMode getShaderMode() {
        return this.delegate.getBackend().getShaderMode();
    }

    @Override
    public void applyState(final RenderState state) {
        this.delegate.getBackend().applyState(state);
    }

    /**
     * Returns true only when the backend reports that the shader asset loaded for modelAsset needs
     * an update for these types. In that case each type is pointed at modelAsset and the displaced
     * assets are released. Otherwise modelAsset itself goes through unassign and false is
     * returned.
     */
    public boolean assign(final ModelAsset modelAsset, final ObjectList<String> types) {
        try {
            final AssetComponent assetComponent = this.entity.requireComponent(AssetEngine.ID);
            final ShaderAsset shaderAsset = assetComponent.load(ShaderAsset.class, modelAsset);
            if (this.delegate.getBackend().requiresUpdate(shaderAsset, types)) {
                // Displaced assets are gathered by name, so an asset that held several of the
                // types is handled once. Releasing waits until every type is remapped, so unassign
                // sees the final mapping.
                final HashMap<String, ModelAsset> assets = new HashMap<String, ModelAsset>();
                for (final String type : types) {
                    final ModelAsset previous = this.representationsByName.get(type);
                    if (previous != null) {
                        assets.put(previous.name, previous);
                    }
                    this.representationsByName.put(type, modelAsset);
                }
                final Iterator<Map.Entry<String, ModelAsset>> iterator = assets.entrySet().iterator();
                while (iterator.hasNext()) {
                    final Map.Entry<String, ModelAsset> entry = iterator.next();
                    // A displaced entry with the new asset's own name is kept. unassign also
                    // refuses any displaced asset that another type still maps to.
                    if (!entry.getKey().equals(modelAsset.name)) {
                        this.unassign(assetComponent, entry.getValue());
                    }
                }
                return true;
            }
            // When no update is needed, the freshly loaded asset is given back, but unassign keeps
            // it if any type already maps to an asset of the same name.
            this.unassign(assetComponent, modelAsset);
        }
        catch (AssetException e) {
            // Load failures are rethrown as AssetApplyException, naming the model asset and this
            // representation's own asset.
            throw new RepresentationException.AssetApplyException(modelAsset, this, e);
        }
        return false;
    }

    /**
     * Returns false and changes nothing while any type still maps to an asset of the same name.
     * Otherwise the asset is removed from the component's asset map and, only if it was there,
     * released through the asset manager when managed or through the cache when not. It returns
     * true even when the asset was absent.
     */
    public final boolean unassign(final AssetComponent assetComponent, final ModelAsset modelAsset) {
        for (final ModelAsset assigned : this.representationsByName.values()) {
            if (assigned.name.equals(modelAsset.name)) {
                return false;
            }
        }
        final Object removed = assetComponent.assets.remove(modelAsset);
        if (removed != null) {
            final AssetEngine assetEngine = assetComponent.engine;
            if (modelAsset.managed) {
                assetEngine.assetManager.release(modelAsset);
            }
            else {
                assetEngine.assetCache.release(modelAsset);
            }
        }
        return true;
    }

    @Override
    public void setUniform(final String name, final int value) {
        this.delegate.getBackend().setUniform(name, value);
    }

    @Override
    public boolean bindTexture(final String name, final ResourceData resourceData) {
        return this.delegate.getBackend().bindTexture(name, resourceData);
    }

    @Override
    public Texture createTexture(final String name, final ResourceData resourceData) {
        return this.delegate.getBackend().createTexture(name, resourceData);
    }

    @Override
    public Texture createBuffer(final String name, final ResourceData resourceData) {
        return this.delegate.getBackend().createBuffer(name, resourceData);
    }

    @Override
    public ObjectList<String> getKeys() {
        return this.delegate.getBackend().getKeys();
    }

    @Override
    public boolean requiresUpdate(final ShaderAsset shaderAsset, final ObjectList<String> types) {
        return this.delegate.getBackend().requiresUpdate(shaderAsset, types);
    }

    public Representation(final Entity entity, final Asset asset) {
        this.representationsByName = new HashMap<String, ModelAsset>();
        this.enabled = true;
        // Only an asset whose assetClass is exactly RenderableAsset is accepted; anything else
        // throws NotModelAssetException before a delegate is loaded.
        if (asset.assetClass == RenderableAsset.class) {
            this.delegate = ((AssetComponent) entity.requireComponent(AssetEngine.ID)).load(RenderDelegate.class, asset);
            this.entity = entity;
            return;
        }
        throw new RepresentationException.NotModelAssetException(asset);
    }

    public static class RepresentationException extends RendererException
    {
        public RepresentationException(final String message, final Throwable cause)
        {
            super(message, cause);
        }

        public static class NotModelAssetException extends RepresentationException {
            public NotModelAssetException(final Asset asset) {
                super(new StringBuilder("[Representation3D]: The asset ").append(asset.name).append(" isn't a model asset: ").append(asset.getClass().getSimpleName()).toString(), null);
            }
        }

        public static class AssetApplyException extends RepresentationException
        {
            public AssetApplyException(final Asset asset, final Representation representation, final Throwable cause)
            {
                super(new StringBuilder("An error occured when applying \"").append(asset.name).append("\" to \"").append(representation.delegate.getAsset().name).append("\":").toString(), cause);
            }
        }
    }
}
