package app.core.visual.gdx.engine.viewer;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import app.core.client.gdx.main.editor.PolygonEditor;
import app.core.client.gdx.main.render.ModuleConfig;
import app.engine.Engine;
import app.engine.EngineRegistry;
import app.engine.ParentEngine;
import gl.GL20StandIn;

/**
 * The 3D viewer's start: libGDX creates it, and it creates and runs the viewer's classes.
 */
public class ViewerApplication implements ApplicationListener {

    public EngineRegistry registry;
    public PolygonEditor polygonEditor;
    public ModuleConfig modules;

    public static void main(String[] args) {
        new HeadlessApplication(new ViewerApplication());
    }

    @Override
    public void create() {
        registry = EngineRegistry.getInstance();
        polygonEditor = new PolygonEditor();
        if (Gdx.gl == null) Gdx.gl = Gdx.gl20 = GL20StandIn.create();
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
