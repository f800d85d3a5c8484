/*
 * Builds a fresh ViewerApplication before each test over mock libGDX graphics and headless files,
 * then takes its Renderer3D and ShaderManager from the engine registry. The tests register stencil
 * keys per model name, create entities holding a Representation for a key, and check per-frame
 * drawing, model assignment and release, key checks and environment loading. Several statics (Gdx
 * fields, EngineRegistry.instance, ServiceLocator.hasSelection, Renderer3D.stencilCounter) are
 * overwritten by setup or by tests, so each test relies on setup resetting them before
 * viewer.create().
 */
package render.renderer3d;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import app.collections.ObjectList;
import app.core.visual.gdx.engine.viewer.ViewerApplication;
import app.engine.EngineRegistry;
import app.viewer.platform.core.android.modules.common.injection.services.ServiceLocator;
import app.viewer.three.engine.ecs.assets.AssetEngine;
import app.viewer.three.engine.ecs.representations.RepresentationEngine;
import app.viewer.three.engine.ecs.representations.RepresentationList;
import app.viewer.three.engine.ecs.renderer3d.states.RenderStates;
import app.viewer.three.engine.render.pipeline.shading.ShaderManager;
import app.viewer.three.engine.render.pipeline.shading.StateFlag;
import app.viewer.three.engine.resources.assets.Asset;
import app.viewer.three.engine.resources.assets.ModelAsset;
import app.viewer.three.engine.resources.environment.Environment;
import app.viewer.three.engine.resources.model.RenderableAsset;
import app.viewer.three.engine.resources.shader.ShaderAsset;
import app.viewer.three.engine.scene.transform.Transform;
import app.viewer.three.engine.util.lang.Errors;
import render.renderer3d.Representation.RepresentationException;

import static org.junit.Assert.*;

public class Renderer3DTest {

    final ViewerApplication viewer = new ViewerApplication();
    Renderer3D renderer;
    ShaderManager shaders;

    @Before
    public void startViewer() throws InterruptedException {
        // Another test's headless host may still be closing; it shares the services.
        for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().equals("HeadlessApplication") && thread.getContextClassLoader() == Renderer3DTest.class.getClassLoader()) thread.join();
        GdxNativesLoader.load();
        Gdx.graphics = new MockGraphics();
        Gdx.files = new HeadlessFiles();
        // Clearing the registry instance and the selection flag keeps state from an earlier test
        // out of viewer.create().
        EngineRegistry.instance = null;
        ServiceLocator.hasSelection = false;
        viewer.create();
        // The renderer is looked up rather than built, so it is the one viewer.create registered.
        renderer = viewer.registry.findEngine(Renderer3D.rendererId);
        shaders = renderer.shaderManager;
    }

    static long register(String model) {
        // The factory uses the entity but ignores the key argument, wrapping a RenderableAsset
        // named after the model.
        return Representation.registerStencilKey(model, (entity, key) -> new Representation(entity, new Asset(model, RenderableAsset.class)));
    }

    static Representation create(long key) {
        // An unregistered key makes this throw Errors.Lookup.KeyNotFoundException, as the keys
        // test expects.
        return EngineRegistry.createEntity(new Renderer3D.RendererKey(key)).requireComponent(Renderer3D.rendererId);
    }

    static ObjectList<String> types(String... names) {
        ObjectList<String> list = new ObjectList<>(2);
        Collections.addAll(list, names);
        return list;
    }

    @Test
    public void viewerCreatesRendererThatDrawsRepresentationsEachFrame() {
        Representation chair = create(register("chair"));
        // Creating the entity also puts the representation first in its RepresentationList.
        assertSame(chair, ((RepresentationList) chair.entity.requireComponent(RepresentationEngine.ID)).representations.get(0));
        assertTrue(renderer.environment.data.length > 0);

        viewer.render();
        assertEquals(1, ((RenderableAsset) chair.delegate).refreshes);
        // One frame refreshes the chair's asset once and draws it once.
        assertEquals(List.of(chair.delegate), shaders.drawn);

        viewer.dispose();
        assertTrue(renderer.components.isEmpty());
        assertNull(shaders.assetManager);
        // dispose empties the renderer's components and drops the asset manager from both the
        // shader and state managers.
        assertNull(renderer.stateManager.assetManager);
    }

    @Test
    public void representationAssignsAndReleasesModels() {
        Representation cupboard = create(register("cupboard"));
        var cache = ((AssetEngine) viewer.registry.findEngine(AssetEngine.ID)).assetCache;
        ModelAsset wood = new ModelAsset("wood", ShaderAsset.class, false), metal = new ModelAsset("metal", ShaderAsset.class, false);
        assertTrue(cupboard.assign(wood, types("door", "frame")));
        assertTrue(cupboard.assign(metal, types("door")));
        assertTrue(cache.loaded.containsKey("wood"));
        assertTrue(cupboard.assign(metal, types("frame")));
        // Assignment is per type name: wood stays cached while frame still uses it and is unloaded
        // once metal also takes frame.
        assertFalse(cache.loaded.containsKey("wood"));
        // Assigning metal to types it already holds changes nothing and returns false.
        assertFalse(cupboard.assign(metal, types("door", "frame")));
        assertTrue(cache.loaded.containsKey("metal"));

        Transform transform = new Transform();
        cupboard.setContext(transform);
        // setContext passes the transform on to the delegate asset.
        assertSame(transform, ((RenderableAsset) cupboard.delegate).transform);

        try {
            cupboard.assign(new ModelAsset("missing.env", Environment.class, true), types("door"));
            fail();
        } catch (RepresentationException.AssetApplyException expected) {
        }
        try {
            // wood is a ModelAsset of ShaderAsset type and is refused as a representation's model.
            new Representation(cupboard.entity, wood);
            fail();
        } catch (RepresentationException.NotModelAssetException expected) {
        }
    }

    @Test
    public void framePassesSkipDisabledAndRedrawSceneShadedForSelection() {
        Representation sofa = create(register("sofa")), glass = create(register("glass")), rug = create(register("rug"));
        ((RenderableAsset) glass.delegate).shaderMode = new ShaderManager.ShaderMode(ShaderManager.ShaderType.SELECTION_SHADER);
        rug.disable();
        ServiceLocator.hasSelection = true;
        renderer.updateSelf(viewer.camera, true);
        // The disabled rug is skipped; with a selection present, sofa is drawn again in a third
        // pass with the selection shader, while glass, already in selection shader mode, is not.
        assertEquals(List.of(sofa.delegate, glass.delegate, sofa.delegate), shaders.drawn);
        assertSame(Renderer3D.selectionShader, shaders.modes.get(2));
        // the selection pass leaves depth testing on for the next frame
        assertTrue(((StateFlag.Value) RenderStates.Flags.depthTest).value);

        shaders.drawn.clear();
        renderer.updateSelf(viewer.camera, false);
        // With false as the second argument the frame draws nothing.
        assertTrue(shaders.drawn.isEmpty());
    }

    @Test
    public void keysAreCheckedAndStencilBitsCounted() {
        long key = register("table");
        assertEquals(key, register("table"));
        // Registering the same model name again returns the same key, and canApply is false for an
        // entity already made from that key.
        assertFalse(renderer.canApply(create(key).entity, new Renderer3D.RendererKey(key)));
        try {
            create(3L);
            fail();
        } catch (Errors.Lookup.KeyNotFoundException expected) {
        }

        Renderer3D.stencilCounter = 1;
        // Starting from 1, the keys are 2, 4, … 128, one bit each for bits 1 to 7; the next call
        // throws StencilKeyOverflowException.
        for (int bit = 1; bit <= 7; bit++) assertEquals(1 << bit, Renderer3D.nextStencilKey());
        try {
            Renderer3D.nextStencilKey();
            fail();
        } catch (Renderer3D.RendererException.StencilKeyOverflowException expected) {
        }
    }

    @Test
    public void environmentLoadFailureStopsTheRenderer() {
        // Every Files call returns a handle under "missing/", so the environment file cannot be
        // read.
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class}, (files, method, args) -> new FileHandle("missing/" + args[0]));
        EngineRegistry registry = new EngineRegistry();
        registry.getEngine(AssetEngine.ID);
        try {
            // The asset engine is created first; creating the renderer then fails with
            // EnvironmentLoadException.
            registry.getEngine(Renderer3D.rendererId);
            fail();
        } catch (Renderer3D.RendererException.EnvironmentLoadException expected) {
        }
    }
}
