/*
 * Boots the viewer under libGDX and wires its parts together in create. It builds a fresh engine
 * registry with the renderer's dependencies, the scene, the camera controller and the POI
 * selector, and registers the selector as both kinds of scene listener before starting it. Each
 * frame, render updates every engine and its hierarchy against the camera, then the scene's
 * listeners, then the camera tweens, and publishes whether anything is selected. A tap becomes a
 * world ray that is tested against the selected furniture's POIs first and the furniture boxes
 * second. add and remove keep one renderer entity per furniture in step with the scene.
 */
package app.core.visual.gdx.engine.viewer;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

import java.util.HashMap;
import java.util.Map;

import app.core.client.gdx.main.editor.PolygonEditor;
import app.core.client.gdx.main.render.ModuleConfig;
import app.engine.Engine;
import app.engine.EngineRegistry;
import app.engine.Entity;
import app.engine.ParentEngine;
import app.core.common.base.geometry.BoundsPair;
import app.core.common.base.math.shapes.ViewportRect;
import app.core.visual.gdx.engine.poi.SceneContext;
import app.core.visual.gdx.engine.poi.render.mode.RenderMode;
import app.core.visual.gdx.engine.poi.scene.Scene;
import app.core.visual.gdx.engine.model.poi.Poi;
import app.core.visual.gdx.engine.ui.ToolbarHost;
import app.math.linear.vector.Vector;
import app.poi.selection.PoiSelector;
import app.render.camera.Camera;
import app.viewer.platform.core.android.modules.common.injection.services.ServiceLocator;
import app.viewer.three.engine.resources.assets.Asset;
import app.viewer.three.engine.resources.model.RenderableAsset;
import furniture.objects.SceneFurniture;
import render.camera.CameraPose;
import render.renderer3d.Renderer3D;
import render.renderer3d.Representation;
import gl.GL20StandIn;

/**
 * The 3D viewer's start: libGDX creates it, and it creates and runs the viewer's classes.
 */
public class ViewerApplication implements ApplicationListener {

    // The furnitures' representation: the mesh stays the box stand-in, drawn by the renderer as this model.
    public static final long furnitureKey = Representation.registerStencilKey("furniture",
            (entity, key) -> new Representation(entity, new Asset("furniture", RenderableAsset.class)));
    /**
     * World radius of the sphere a tap must hit to pick a POI.
     */
    public static final float POI_RADIUS = 10F;
    /**
     * The camera's far clip distance, set in create.
     */
    public static final float FAR = 10000F;

    /**
     * Rebuilt in create, where the shared instance is cleared first.
     */
    public EngineRegistry registry;
    public PolygonEditor polygonEditor;
    public final Camera camera = new Camera();
    public ModuleConfig modules;
    public Scene scene;
    public ViewerPoiController controller;
    public PoiSelector selector;
    /**
     * One renderer entity per furniture added through add; remove takes it out and removes it from
     * every engine.
     */
    public final Map<SceneFurniture, Entity> entities = new HashMap<>();
    /**
     * Counts render calls; volatile, so reads from other threads see the latest count.
     */
    public volatile int frames;
    /**
     * The last known screen size, set in create and then by resize; readFrame uses it.
     */
    public int width, height;

    /**
     * The headless backend calls create and then render in a loop.
     */
    public static void main(String[] args) {
        new HeadlessApplication(new ViewerApplication());
    }

    @Override
    public void create() {
        // When the backend gives no GL context, Gdx.gl and Gdx.gl20 both get the object from
        // GL20StandIn.create, so GL calls made during setup have a target.
        if (Gdx.gl == null) Gdx.gl = Gdx.gl20 = GL20StandIn.create();
        EngineRegistry.instance = null;
        registry = EngineRegistry.getInstance();
        camera.far = FAR;
        // Dependencies first: the renderer borrows the asset engine at creation, and components attach in engine order.
        for (int id : Renderer3D.requiredComponents) registry.getEngine(id);
        registry.getEngine(Renderer3D.rendererId);
        polygonEditor = new PolygonEditor();
        modules = new ModuleConfig();
        Tween.setWaypointsLimit(1);
        scene = new Scene();
        // Built before the selector and given it only once the selector exists, so nothing in
        // between may rely on controller.selector.
        controller = new ViewerPoiController(camera);
        scene.viewer = new ViewerSystem(new ViewerNode(controller));
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();
        // Sized from the screen at creation; resize keeps it current afterwards.
        selector = new PoiSelector(scene, new SceneContext(camera), RenderMode.RENDER_MODE_VIEWER, width, height);
        controller.selector = selector;
        // The whole screen, then what a bottom panel of a third (focus) or of a half (selected object) leaves.
        selector.defaultCursor = new ViewportRect(0f, 0f, width, height);
        // On a 1080 by 1920 screen, the focus cursor starts at y 640 and is 1280 high, and the AR
        // cursor starts at y 960 and is 960 high.
        selector.focusCursor = new ViewportRect(0f, height / 3f, width, height * 2f / 3f);
        selector.arCursor = new ViewportRect(0f, height / 2f, width, height / 2f);
        selector.toolbarHost = new ToolbarHost();
        // Registered in both lists before init and onStart, so the selector hears of every later
        // scene and accessory change.
        scene.listeners.add(selector);
        scene.selectionListeners.add(selector);
        selector.init();
        selector.onStart();
    }

    @Override
    public void resize(int width, int height) {
        // Only ParentEngine engines take the new size; the others are skipped.
        for (Engine engine : registry.engines) {
            if (engine instanceof ParentEngine) ((ParentEngine<?, ?>) engine).resize(width, height);
        }
        selector.resize(width, height);
        this.width = width;
        this.height = height;
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        // The rig's apply ends with camera.update, so the new viewport takes effect now rather
        // than at the next camera move.
        controller.cameraRig.apply();
    }

    @Override
    public void render() {
        // Engines update in registry order. Each ParentEngine then updates its hierarchy against
        // the camera, all before the scene's listeners run.
        for (Engine engine : registry.engines) {
            engine.updateAll();
            if (engine instanceof ParentEngine) ((ParentEngine<?, ?>) engine).updateHierarchy(camera, true);
        }
        scene.update();
        // Tweens advance by the frame's delta time after the scene update. A camera tween's steps
        // end in CameraRig.apply, so the camera moves within this call.
        controller.tweenManager.update(Gdx.graphics.getDeltaTime());
        // Recomputed every frame from whether the selector holds a selection.
        ServiceLocator.hasSelection = selector.selected != null;
        frames++;
    }

    // The furniture joins the scene with an entity that the renderer draws.
    public void add(SceneFurniture furniture) {
        scene.add(furniture);
        // The entity is keyed by the furniture, so adding the same furniture again maps it to a
        // new entity.
        entities.put(furniture, EngineRegistry.createEntity(new Renderer3D.RendererKey(furnitureKey)));
    }

    public void remove(SceneFurniture furniture) {
        // When the selection sits on this furniture's tree, it is cleared first with ids -1, the
        // same call a missed tap makes.
        if (selector.selected != null && selector.selected.getRootParent() == furniture) selector.selectById(-1L, -1L, false, false);
        scene.remove(furniture);
        Entity entity = entities.remove(furniture);
        // Furniture never passed to add has no entity, so only the scene removal happens.
        if (entity != null) EngineRegistry.removeFromAll(entity);
    }

    // A tap at the screen point: a POI of the selected furniture, else a furniture, is selected; elsewhere the selection ends.
    public void tap(float x, float y) {
        // The view's y goes down; unprojected here, as the headless host's screen has no size.
        float ndcX = 2F * x / camera.viewportWidth - 1F, ndcY = 1F - 2F * y / camera.viewportHeight;
        // For example, on an 800 by 600 viewport a tap at (200, 150) gives ndc (-0.5, 0.5). The
        // ray runs from that point on the near plane (z -1) towards the far plane (z 1).
        Vector3 near = new Vector3(ndcX, ndcY, -1F).prj(camera.invProjectionView), far = new Vector3(ndcX, ndcY, 1F).prj(camera.invProjectionView);
        // The direction is normalised, so hit distances compare in world units.
        Ray ray = new Ray(near, far.sub(near).nor());
        // POIs are tried only while something is selected, and only those under the selected
        // object's root.
        if (selector.selected != null) {
            Poi nearest = null;
            // The POI hit nearest along the ray wins, so one behind another is not picked.
            float distance = Float.MAX_VALUE;
            Vector3 hit = new Vector3();
            for (Poi poi : selector.selected.getRootParent().getPoiList()) {
                Vector center = poi.getWorldPosition();
                // Each POI counts as a sphere of POI_RADIUS around its world position, and the hit
                // point's distance from the ray origin ranks it.
                if (Intersector.intersectRaySphere(ray, new Vector3(center.x, center.y, center.z), POI_RADIUS, hit) && hit.dst(ray.origin) < distance) {
                    nearest = poi;
                    distance = hit.dst(ray.origin);
                }
            }
            // A POI hit ends the tap, so no furniture box is tested behind it.
            if (nearest != null) {
                selector.selectPoi(nearest);
                if (nearest.isShade) selector.selectShadePoi(true);
                else selector.focusPoi(true);
                return;
            }
        }
        // Furniture is tested in list order against its world axis-aligned box, and the first box
        // hit wins, not the nearest.
        for (SceneFurniture furniture : scene.selectionModel.objects) {
            app.core.common.base.geometry.BoundingBox box = furniture.getWorldBoundingBox();
            Vector min = box.getMin(), max = box.getMax();
            if (Intersector.intersectRayBoundsFast(ray, new BoundingBox(new Vector3(min.x, min.y, min.z), new Vector3(max.x, max.y, max.z)))) {
                selector.selectById(furniture.furnitureId, -1L, true, true);
                return;
            }
        }
        // A miss everywhere clears the selection with ids -1.
        selector.selectById(-1L, -1L, false, false);
    }

    // The camera looks at the whole scene from where it fits in the field of view.
    public void frameScene() {
        BoundsPair bounds = scene.selectionModel.getSceneBounds();
        ViewerPoiController.CameraRig rig = controller.cameraRig;
        rig.center.set(bounds.center);
        // Height is the bounds' centre height, so with no eye offset the camera looks level at the
        // centre.
        rig.height = bounds.center.y;
        // The camera is never closer than minDistance, even for a very small scene.
        rig.distance = Math.max(controller.settings.minDistance, controller.settings.distanceFor(bounds.size.length()));
        rig.apply();
    }

    public CameraPose cameraPose() {
        // Copies position, direction and up, so the pose does not follow later camera moves.
        return new CameraPose(new Vector3(camera.position), new Vector3(camera.direction), new Vector3(camera.up));
    }

    // The frame drawn last.
    public Pixmap readFrame() {
        // Reads the default framebuffer from the origin at the last known size, at least 1 by 1,
        // so a zero size still gives a pixmap.
        return Pixmap.createFromFrameBuffer(0, 0, Math.max(width, 1), Math.max(height, 1));
    }

    @Override
    public void pause() {
        // Camera tweens stay frozen until resume.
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
