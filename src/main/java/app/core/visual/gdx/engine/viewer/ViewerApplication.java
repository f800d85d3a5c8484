package app.core.visual.gdx.engine.viewer;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import app.core.client.gdx.main.editor.PolygonEditor;
import app.core.client.gdx.main.render.ModuleConfig;
import app.engine.Engine;
import app.engine.EngineRegistry;
import app.engine.ParentEngine;
import app.core.common.base.math.shapes.ViewportRect;
import app.core.visual.gdx.engine.poi.SceneContext;
import app.core.visual.gdx.engine.poi.render.mode.RenderMode;
import app.core.visual.gdx.engine.poi.scene.Scene;
import app.core.visual.gdx.engine.ui.ToolbarHost;
import app.poi.selection.PoiSelector;
import app.render.camera.Camera;
import render.renderer3d.Renderer3D;
import gl.GL20StandIn;

/**
 * The 3D viewer's start: libGDX creates it, and it creates and runs the viewer's classes.
 */
public class ViewerApplication implements ApplicationListener {

    public EngineRegistry registry;
    public PolygonEditor polygonEditor;
    public final Camera camera = new Camera();
    public ModuleConfig modules;
    public Scene scene;
    public ViewerPoiController controller;
    public PoiSelector selector;

    public static void main(String[] args) {
        new HeadlessApplication(new ViewerApplication());
    }

    @Override
    public void create() {
        if (Gdx.gl == null) Gdx.gl = Gdx.gl20 = GL20StandIn.create();
        registry = EngineRegistry.getInstance();
        // Dependencies first: the renderer borrows the asset engine at creation, and components attach in engine order.
        for (int id : Renderer3D.requiredComponents) registry.getEngine(id);
        registry.getEngine(Renderer3D.rendererId);
        polygonEditor = new PolygonEditor();
        modules = new ModuleConfig();
        Tween.setWaypointsLimit(1);
        scene = new Scene();
        controller = new ViewerPoiController(camera);
        scene.viewer = new ViewerSystem(new ViewerNode(controller));
        int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
        selector = new PoiSelector(scene, new SceneContext(camera), RenderMode.RENDER_MODE_VIEWER, width, height);
        controller.selector = selector;
        // The whole screen, then what a bottom panel of a third (focus) or of a half (selected object) leaves.
        selector.defaultCursor = new ViewportRect(0f, 0f, width, height);
        selector.focusCursor = new ViewportRect(0f, height / 3f, width, height * 2f / 3f);
        selector.arCursor = new ViewportRect(0f, height / 2f, width, height / 2f);
        selector.toolbarHost = new ToolbarHost();
        scene.listeners.add(selector);
        scene.selectionListeners.add(selector);
        selector.init();
        selector.onStart();
    }

    @Override
    public void resize(int width, int height) {
        for (Engine engine : registry.engines) {
            if (engine instanceof ParentEngine) ((ParentEngine<?, ?>) engine).resize(width, height);
        }
        selector.resize(width, height);
    }

    @Override
    public void render() {
        for (Engine engine : registry.engines) {
            engine.updateAll();
            if (engine instanceof ParentEngine) ((ParentEngine<?, ?>) engine).updateHierarchy(camera, true);
        }
        scene.update();
        controller.tweenManager.update(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void pause() {
        controller.tweenManager.pause();
        selector.onPause();
    }

    @Override
    public void resume() {
        controller.tweenManager.resume();
        selector.onResume();
    }

    @Override
    public void dispose() {
        for (Engine engine : registry.engines) {
            engine.disposeAll();
        }
        polygonEditor.shape.dispose();
        selector.onDispose();
    }
}
