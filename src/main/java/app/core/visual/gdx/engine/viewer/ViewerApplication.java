package app.core.visual.gdx.engine.viewer;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import app.core.client.gdx.main.editor.PolygonEditor;
import app.core.client.gdx.main.render.ModuleConfig;
import app.engine.Engine;
import app.engine.EngineRegistry;
import app.engine.ParentEngine;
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
    }

    @Override
    public void resize(int width, int height) {
        for (Engine engine : registry.engines) {
            if (engine instanceof ParentEngine) ((ParentEngine<?, ?>) engine).resize(width, height);
        }
    }

    @Override
    public void render() {
        for (Engine engine : registry.engines) {
            engine.updateAll();
            if (engine instanceof ParentEngine) ((ParentEngine<?, ?>) engine).updateHierarchy(camera, true);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        for (Engine engine : registry.engines) {
            engine.disposeAll();
        }
        polygonEditor.shape.dispose();
    }
}
