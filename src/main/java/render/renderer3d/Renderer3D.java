/*
 * Registers itself once as an engine and builds a Representation for each entity that receives a
 * RendererKey, using the factory found under the key's factoryKey. Construction needs an
 * AssetEngine in the registry: it initialises the shared shader and state managers with that
 * engine's asset manager and loads the default environment. Each active update draws every enabled
 * representation with its own shader mode. When a selection exists, it then redraws the
 * scene-shaded ones with the selection shader, writing alpha only. nextStencilKey hands out static
 * single-bit keys, and StencilRenderer children attach to this renderer and share its managers.
 */
package render.renderer3d;

import app.viewer.platform.core.android.modules.common.injection.services.ServiceLocator;
import app.engine.Engine.EngineException;
import app.engine.Engine.EngineKey;
import app.engine.EngineComponent;
import app.engine.EngineRegistry;
import app.engine.Entity;
import app.engine.ParentEngine;
import app.viewer.three.engine.ecs.assets.AssetEngine;
import app.viewer.three.engine.ecs.renderer3d.states.RenderStates;
import app.viewer.three.engine.ecs.representations.RepresentationEngine;
import app.viewer.three.engine.ecs.representations.RepresentationList;
import app.render.camera.Camera;
import app.viewer.three.engine.render.pipeline.shading.ShaderManager;
import app.viewer.three.engine.render.pipeline.shading.StateFlag;
import app.viewer.three.engine.render.pipeline.shading.StateManager;
import app.viewer.three.engine.resources.assets.ModelAsset;
import app.viewer.three.engine.resources.assets.TextureAsset;
import app.viewer.three.engine.resources.environment.Environment;
import app.viewer.three.engine.resources.loading.AssetCache;
import app.viewer.three.engine.resources.loading.AssetException;
import app.viewer.three.engine.resources.loading.AssetManager;
import app.collections.ObjectList;
import app.viewer.three.engine.util.lang.Errors;

import java.util.HashMap;
import java.util.Map;

public final class Renderer3D extends ParentEngine<EngineKey, Representation> {
    /**
     * Maps a factory key to the factory that createComponent calls for it; the keys are the single
     * bits produced by Representation.registerStencilKey.
     */
    public static final Map<Long, RepresentationFactory> factories;
    /**
     * Names registered as representation kinds. A name at index i owns the key 1L << i, so entries
     * must keep their positions once keys are handed out.
     */
    public static final ObjectList<String> stencilKeys;
    public static final ModelAsset environmentTexture;
    /**
     * Id that EngineRegistry returns when the static block registers this class's constructor; it
     * is also this engine's component id and the id every RendererKey carries.
     */
    public static final int rendererId;
    public final ShaderManager shaderManager;
    public final StateManager stateManager;
    /**
     * Shader mode that the selection pass of updateSelf uses in place of each representation's own
     * mode.
     */
    public static final ShaderManager.ShaderMode selectionShader;
    public static final int[] requiredComponents;
    public final Environment defaultEnvironment;
    public final AssetCache assetCache;
    /**
     * Environment handed to shaderManager.begin on each active frame. It starts as
     * defaultEnvironment and, being public and not final, can be replaced.
     */
    public Environment environment;
    /**
     * Next bit position for nextStencilKey; it starts at 1, so bit 0 never comes from that method.
     */
    public static byte stencilCounter;

    static {
        stencilKeys = new ObjectList<String>(16);
        environmentTexture = new TextureAsset<Environment>("3d/textures/filteredTexture/garage-studio-env.env", null, null, Environment.class, true);
        factories = new HashMap<Long, RepresentationFactory>();
        rendererId = EngineRegistry.registerFactory(Renderer3D::new);
        selectionShader = new ShaderManager.ShaderMode(ShaderManager.ShaderType.SELECTION_SHADER);
        requiredComponents = new int[] { RepresentationEngine.ID, AssetEngine.ID };
        Renderer3D.stencilCounter = 1;
    }

    /**
     * Both managers are initialised before the environment loads. A failed load aborts
     * construction with EnvironmentLoadException, so every constructed renderer holds a default
     * environment.
     */
    public Renderer3D(final EngineRegistry registry) {
        this.shaderManager = ServiceLocator.get(ShaderManager.class);
        this.stateManager = ServiceLocator.get(StateManager.class);
        final AssetEngine asset = registry.findEngine(AssetEngine.ID);
        final AssetManager assetManager = asset.assetManager;
        this.assetCache = asset.assetCache;
        this.shaderManager.init(assetManager);
        this.stateManager.init(assetManager);
        try {
            this.defaultEnvironment = assetManager.load(Renderer3D.environmentTexture);
            this.environment = this.defaultEnvironment;
        }
        catch (final AssetException e) {
            throw new RendererException.EnvironmentLoadException(e);
        }
    }

    @Override
    public boolean canApply(final Entity entity, final EngineKey option) {
        // Refuses anything but a RendererKey, and refuses an entity that already has this engine's
        // component, so a second key for the same entity is turned away.
        return !entity.hasComponent(Renderer3D.rendererId) && option instanceof RendererKey;
    }

    @Override
    public void disposeAll() {
        // Base components are disposed first, then the state and shader managers that the
        // constructor initialised.
        super.disposeAll();
        this.stateManager.dispose();
        this.shaderManager.dispose();
    }

    @Override
    public int[] getDependencies() {
        return Renderer3D.requiredComponents;
    }

    @Override
    public int getComponentId() {
        return Renderer3D.rendererId;
    }

    @Override
    public Representation createComponent(final Entity actor, final EngineKey o) {
        // The cast relies on canApply having admitted only RendererKey options.
        final RendererKey option = (RendererKey) o;
        try {
            // An unregistered factoryKey fails with KeyNotFoundException before any factory runs.
            if (!Renderer3D.factories.containsKey(option.factoryKey)) {
                throw new Errors.Lookup.KeyNotFoundException(option);
            }
            final Representation representation = Renderer3D.factories.get(option.factoryKey).create(actor, option);
            // The new representation is also added to the entity's RepresentationList when the
            // entity has one; without a list it is still returned.
            final RepresentationList representationList = actor.getComponent(RepresentationEngine.ID);
            if (representationList != null) {
                representationList.representations.add(representation);
            }
            return representation;
        }
        catch (AssetException e) {
            throw new EngineException.ComponentCreationException(Renderer3D.class, Representation.class, e);
        }
    }

    @Override
    public void updateSelf(final Camera camera, final boolean active) {
        // Nothing is drawn while inactive. The main pass renders each enabled representation with
        // its own shader mode between begin and end, using the current environment.
        if (active) {
            this.shaderManager.begin(camera, this.environment);
            this.shaderManager.clear();
            this.shaderManager.enable();
            this.shaderManager.disable();
            for (final Representation representation : this.components) {
                if (representation.enabled) {
                    this.shaderManager.render(representation.delegate, representation.getShaderMode());
                }
            }
            this.shaderManager.finish();
            this.shaderManager.prepare();
            this.shaderManager.flush();
            this.shaderManager.end();
            if (ServiceLocator.hasSelection) {
                // Second pass: redraws the scene-shaded representations with the selection shader.
                this.shaderManager.setCamera(camera);
                // Only the alpha channel is written, and depth test and depth write are off while
                // the selection shader draws. Both flags and the full color mask are restored
                // before end, because the flags are static and would otherwise stay off for later
                // passes.
                this.shaderManager.setColorMask(false, false, false, true);
                this.shaderManager.enable();
                this.shaderManager.disable();
                ((StateFlag.Value) RenderStates.Flags.depthTest).value = false;
                ((StateFlag.Value) RenderStates.Flags.depthWrite).value = false;
                for (final Representation representation : this.components) {
                    // Only enabled representations whose own mode is SCENE_SHADER are redrawn;
                    // every other mode is skipped in this pass.
                    if (representation.enabled && representation.getShaderMode().type == ShaderManager.ShaderType.SCENE_SHADER) {
                        this.shaderManager.render(representation.delegate, Renderer3D.selectionShader);
                    }
                }
                this.shaderManager.finish();
                ((StateFlag.Value) RenderStates.Flags.depthWrite).value = true;
                ((StateFlag.Value) RenderStates.Flags.depthTest).value = true;
                this.shaderManager.setColorMask(true, true, true, true);
                this.shaderManager.end();
            }
        }
    }

    // Hands out the next bit of the 8-bit stencil mask; fails once the counter has gone past 7.
    public static int nextStencilKey() {
        // Counter values 1 to 7 are handed out. The first call returns 2 (1 << 1), the seventh
        // returns 128 (1 << 7) and the eighth throws. The counter is static and never reset here,
        // so the limit holds for the whole process.
        if (Renderer3D.stencilCounter > 7) {
            throw new RendererException.StencilKeyOverflowException();
        }
        return 1 << Renderer3D.stencilCounter++;
    }

    /**
     * Base class for this renderer's errors; each one is tagged with Renderer3D as its source
     * class.
     */
    public static class RendererException extends EngineException
    {
        public RendererException(final String message, final Throwable cause)
        {
            super(Renderer3D.class, message, cause);
        }

        public static class EnvironmentLoadException extends RendererException
        {
            public EnvironmentLoadException(final AssetException cause)
            {
                super("An error occured during the default environment loading:", cause);
            }
        }

        public static class StencilKeyOverflowException extends RendererException
        {
            public StencilKeyOverflowException()
            {
                super("[Renderer3D]: This program need to many stencil key", null);
            }
        }
    }
    /**
     * Option that asks this engine for a Representation. factoryKey picks the entry in factories,
     * and the engine key is always rendererId.
     */
    public static class RendererKey extends EngineKey {
        public final Long factoryKey;

        public RendererKey(final Long factoryKey) {
            super(Renderer3D.rendererId);
            this.factoryKey = factoryKey;
        }
    }
    /**
     * Registered in factories under a factoryKey value and called by createComponent.
     */
    public interface RepresentationFactory<Key extends RendererKey> {
        Representation create(final Entity entity, final Key key);
    }
    /**
     * Base for child engines that depend on the renderer. The constructor fetches the Renderer3D
     * from the registry, reuses its state and shader managers and adds itself to the renderer's
     * childEngines, so the renderer must already be in that registry.
     */
    public abstract static class StencilRenderer<Key extends EngineKey, Value extends ParentEngine.ParentedComponent> extends ParentEngine.ChildEngine<Key, Value> {
        public static final int[] componentTypes;
        public final StateManager stateManager;
        public final ShaderManager shaderManager;
        public final Renderer3D renderer;

        static {
            componentTypes = new int[] { Renderer3D.rendererId };
        }

        public StencilRenderer(final EngineRegistry registry) {
            this.renderer = registry.findEngine(Renderer3D.rendererId);
            this.stateManager = this.renderer.stateManager;
            this.shaderManager = this.renderer.shaderManager;
            this.renderer.childEngines.add(this);
        }

        @Override
        public boolean canApply(final Entity entity, final EngineKey option) {
            // Applies only to an option addressed to this child's own component id, and only on an
            // entity that has the renderer component but not yet this child's component.
            return option.key.intValue() == this.getComponentId() && !entity.hasComponent(this.getComponentId()) && entity.hasComponent(Renderer3D.rendererId);
        }

        @Override
        public int[] getDependencies() {
            return StencilRenderer.componentTypes;
        }
    }


}
