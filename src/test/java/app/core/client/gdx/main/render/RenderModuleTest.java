/*
 * Tests that the render module's service registry and its asset loaders work under a headless
 * libGDX host. One ViewerApplication is started once for the whole class, and every test obtains
 * services from its `modules.factories`. Test files are written into a class-wide temporary folder
 * by `file`, and `load` wraps a path in a `NativeDescriptor` so the chosen asset type and the file
 * ending together pick the loader. The tests check which implementation each factory returns and
 * whether it is shared, which formats parse or fail, in-memory and generated models with reference
 * counting, how failures are reported, and internal path resolution.
 */
package app.core.client.gdx.main.render;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.*;
import com.badlogic.gdx.graphics.g3d.Material;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import java.util.Arrays;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.client.gdx.main.render.assets.model.BuiltModel;
import app.core.client.gdx.main.render.assets.model.forms.producers.CustomFormProducer;
import app.core.client.gdx.main.render.services.*;
import app.core.sdk.api.assets.AssetService;
import app.core.sdk.api.assets.AssetService.AssetException.*;
import app.core.sdk.api.assets.descriptors.*;
import app.core.sdk.api.assets.environment.Environment;
import app.core.sdk.api.assets.image.ImageAsset;
import app.core.sdk.api.assets.model.ModelAsset;
import app.core.sdk.api.assets.model.services.ModelService;
import app.core.sdk.api.assets.params.ParamsAsset;
import app.core.sdk.api.assets.scene.SceneAsset;
import app.core.sdk.api.forms.types.*;
import app.core.sdk.api.io.parsers.transfer.TransferableModel;
import app.core.sdk.api.io.shapes.MeshShape;
import app.core.sdk.api.services.factories.ViewFactory;
import app.core.sdk.api.services.platform.PlatformService;
import app.core.sdk.api.services.platform.input.*;
import app.core.sdk.api.services.platform.media.*;
import app.core.visual.gdx.engine.viewer.ViewerApplication;

import static org.junit.Assert.*;

public class RenderModuleTest {

    /**
     * A minimal G3DJ model with one mesh holding one triangle, one material and one node named
     * "n", so every loader that accepts it can be checked for a count of 1.
     */
    static final String G3DJ = "{version:[0,1],meshes:[{attributes:[POSITION],vertices:[0,0,0,1,0,0,0,1,0],parts:[{id:p,"
            + "type:TRIANGLES,indices:[0,1,2]}]}],materials:[{id:m}],nodes:[{id:n,parts:[{meshpartid:p,materialid:m}]}]}";
    /**
     * The same single triangle in OBJ form: three vertices and one face.
     */
    static final String OBJ = "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n";

    @ClassRule public static TemporaryFolder folder = new TemporaryFolder();
    static HeadlessApplication host;
    /**
     * The viewer is created eagerly, but its `modules` stay null until the host thread has run its
     * creation step, which is why `startViewer` polls.
     */
    static ViewerApplication viewer = new ViewerApplication();

    @BeforeClass
    public static void startViewer() throws InterruptedException {
        host = new HeadlessApplication(viewer);
        // HeadlessApplication runs the listener on its own thread, so this waits up to 200 × 10
        // ms, about two seconds, for `modules` to appear; if it never does, every `create` call
        // fails with a null dereference.
        for (int i = 0; i < 200 && viewer.modules == null; i++) Thread.sleep(10);
    }

    @AfterClass
    public static void stopViewer() {
        host.exit();
    }

    @SuppressWarnings("unchecked")
    static <T> T create(Class<?> type) {
        // The unchecked cast lets the caller choose the result type; every call runs the factory
        // again, so whether instances are shared depends only on that factory.
        return (T) viewer.modules.factories.get(type).create();
    }

    static String file(String name, String text) {
        FileHandle file = new FileHandle(folder.getRoot()).child(name);
        // The `false` flag overwrites any earlier content, so tests that reuse a name always read
        // the text written last.
        file.writeString(text, false);
        return file.path();
    }

    static <T> T load(AssetService assets, String path, Class<?> type) {
        // The file ending of `path` and the requested `type` together decide which loader handles
        // the descriptor.
        return assets.load(new NativeDescriptor(path, type, null));
    }

    @Test
    public void registryCreatesEachServiceByItsFactory() {
        assertTrue(create(GestureService.class) instanceof GdxGestureService);
        assertTrue(create(InputService.class) instanceof GdxInputService);
        assertTrue(create(VideoService.class) instanceof GdxVideoService);
        assertTrue(create(PlatformService.class) instanceof GdxPlatformService);
        // AudioService's factory builds a new instance on each call, while ModelService's factory
        // hands back the single instance held by `modules`.
        assertNotSame(create(AudioService.class), create(AudioService.class));
        assertSame(viewer.modules.modelService, create(ModelService.class));
        ViewFactory views = create(ViewFactory.class);
        assertSame(viewer.modules.viewFactory, views);
        // The ViewFactory itself is shared, yet each `create` on it yields a distinct view.
        assertNotSame(views.create(), views.create());
        assertTrue(create(AssetService.Internal.class) instanceof AssetManagerWrapper.InternalAssetManager);
        assertTrue(create(AssetService.Absolute.class) instanceof AssetManagerWrapper.AbsoluteAssetManager);
    }

    @Test
    public void loadsEachRegisteredFormatByTypeAndEnding() {
        AssetService assets = create(AssetService.Absolute.class);
        // One mesh is expected because G3DJ declares exactly one, and the OBJ below yields the
        // same count through a different parser.
        assertEquals(1, ((BuiltModel) load(assets, file("m.g3dj", G3DJ), ModelAsset.class)).model.meshes.size);
        assertEquals(1, ((BuiltModel) load(assets, file("m.obj", OBJ), ModelAsset.class)).model.meshes.size);
        // The manager keeps one type per file name, so each type reads its own copy.
        assertEquals(1, ((TransferableModel) load(assets, file("t.g3dj", G3DJ), TransferableModel.class)).data.meshes.size);
        // A scene keeps the node tree, so the first node's id is the "n" declared in G3DJ.
        assertEquals("n", ((SceneAsset) load(assets, file("s.g3dj", G3DJ), SceneAsset.class)).model.nodes.first().id);
        // Read as parameters, the G3DJ object exposes its "version" array `[0,1]`, which has 2
        // entries.
        assertEquals(2, ((ParamsAsset) load(assets, file("p.g3dj", G3DJ), ParamsAsset.class)).values.get("version").size);
        assertEquals(2, ((ParamsAsset) load(assets, file("a.param", "{size:2}"), ParamsAsset.class)).values.getInt("size"));
        // Two identical PNGs are needed because, as with the G3DJ copies above, each file name can
        // be held under only one asset type.
        FileHandle png = new FileHandle(folder.getRoot() + "/i.png"), copy = new FileHandle(folder.getRoot() + "/j.png");
        // The 2 × 3 pixmap makes width and height distinguishable: the texture check reads height
        // 3 and the source check reads width 2.
        PixmapIO.writePNG(png, new Pixmap(2, 3, Pixmap.Format.RGBA8888));
        png.copyTo(copy);
        assertEquals(3, ((ImageAsset) load(assets, png.path(), ImageAsset.class)).texture.getHeight());
        assertEquals(2, ((ImageAsset.Source) load(assets, copy.path(), ImageAsset.Source.class)).pixmap.getWidth());
        // An environment file is kept as raw bytes, so the four characters "ABCD" give a buffer
        // capacity of 4.
        assertEquals(4, ((Environment) load(assets, file("e.env", "ABCD"), Environment.class)).data.capacity());
        // Each of these endings must fail with LoadFailed even though the file exists and holds
        // valid G3DJ; names starting with "s" request a SceneAsset, all others a ModelAsset.
        for (String name : new String[] {"m.gltf", "m.glb", "m.3dx", "m.bm3", "m.i3db", "s.gltf", "s.glb"}) {
            Class<?> type = name.startsWith("s") ? SceneAsset.class : ModelAsset.class;
            assertThrows(LoadFailed.class, () -> load(assets, file(name, G3DJ), type));
        }
    }

    @Test
    public void delegateSourceIsParsedInMemoryAndReferencedAgain() {
        AssetManagerWrapper.InternalAssetManager assets = create(AssetService.Internal.class);
        // The OBJ text is passed inside the descriptor, so nothing is read from disk and
        // "memory.obj" serves only as the asset key and to select the parser.
        DelegateDescriptor descriptor = new DelegateDescriptor("memory.obj", ModelAsset.class, null, OBJ);
        BuiltModel model = assets.load(descriptor);
        assertEquals(1, model.model.meshes.size);
        assertSame(model, assets.load(descriptor));
        // Two loads of the same descriptor return one object and raise the reference count to 2,
        // not a second parse.
        assertEquals(2, assets.delegate.assetManager.getReferenceCount("memory.obj"));
    }

    @Test
    public void formsBuildOneModelAndUnloadByReferenceCount() {
        AssetManagerWrapper assets = create(AssetService.Absolute.class);
        TorusForm torus = new TorusForm();
        torus.divisions = 8;
        // Ten forms become ten mesh parts of one model, in list order, so index 6 is the Grid and
        // index 7 is the torus.
        FormsDescriptor forms = new FormsDescriptor("forms", Arrays.asList(new SphereForm(), new ConeForm(),
                new CylinderForm(), new CapsuleForm(), new BoxForm(), new PlaneForm(), new PlaneForm.Grid(), torus,
                new MeshShape(new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0}, new short[] {0, 1, 2}),
                new CustomFormProducer.CustomForm(builder -> builder.part("custom", GL20.GL_TRIANGLES,
                        VertexAttributes.Usage.Position, new Material()).box(1, 1, 1))));
        BuiltModel model = assets.load(forms);
        assertEquals(10, model.model.meshParts.size);
        // The Grid part is expected to hold 2 × 17 × 2 = 68 indices.
        assertEquals(2 * 17 * 2, model.model.meshParts.get(6).size);
        // With `divisions` set to 8, the torus part is expected to hold 8 × 8 × 6 = 384 indices.
        assertEquals(8 * 8 * 6, model.model.meshParts.get(7).size);
        assertSame(model, assets.load(forms));
        assets.unload(forms);
        // After two loads, one unload leaves a reference, so the model stays loaded until the
        // second unload.
        assertTrue(assets.assetManager.isLoaded("forms"));
        assets.unload(forms);
        assertFalse(assets.assetManager.isLoaded("forms"));
        // A third unload of an asset that is already gone must not throw, or the test fails.
        assets.unload(forms);
    }

    @Test
    public void failuresAreReportedAsNotFoundOrLoadFailed() {
        AssetService assets = create(AssetService.Absolute.class);
        // A descriptor with no loader for its type or ending gives NotFound, as does a delegate
        // whose ".fbx" ending has no parser; a known ending whose file is missing or unreadable
        // gives LoadFailed instead.
        assertThrows(NotFound.class, () -> assets.load(new AssetDescriptor("none", ModelAsset.class)));
        assertThrows(NotFound.class, () -> assets.load(new DelegateDescriptor("m.fbx", ModelAsset.class, null, OBJ)));
        assertThrows(LoadFailed.class, () -> load(assets, folder.getRoot() + "/missing.obj", ModelAsset.class));
        // An anonymous Form has no producer, so building the model fails as LoadFailed rather than
        // NotFound.
        assertThrows(LoadFailed.class, () -> assets.load(new FormsDescriptor("f", Arrays.asList(new Form() { }))));
    }

    @Test
    public void internalAssetsResolveUnderBasePathAndScreenSizeIsAtLeastOnePixel() {
        // `basePath` is static, so this value stays in effect for any test that runs after this
        // one in the same JVM.
        AssetService.Paths.basePath = folder.getRoot() + "/";
        AssetService.Internal assets = create(AssetService.Internal.class);
        assertEquals(file("i.obj", OBJ), assets.resolvePath("i.obj"));
        assertTrue(load(assets, assets.resolvePath("i.obj"), ModelAsset.class) instanceof BuiltModel);
        // Under the headless backend the reported screen size is expected to be exactly 1 × 1.
        assertEquals(1F, viewer.modules.screenSize.getWidth(), 0);
        assertEquals(1F, viewer.modules.screenSize.getHeight(), 0);
    }
}
