// Stand-in for the GPU shader manager (a renderer is not rebuilt here): no GL; it lists what the current frame draws.
package app.viewer.three.engine.render.pipeline.shading;

import app.collections.ObjectList;
import app.render.camera.Camera;
import app.viewer.three.engine.resources.environment.Environment;
import app.viewer.three.engine.resources.loading.AssetManager;
import app.viewer.three.engine.resources.model.backend.RenderDelegate;

/**
 * Keeps the asset manager from init until dispose and records each render call of a frame; begin
 * clears the record, and the other lifecycle calls do nothing.
 */
public class ShaderManager {

    public AssetManager assetManager;
    public final ObjectList<RenderDelegate> drawn = new ObjectList<>(16);
    /**
     * Parallel to drawn: modes[i] is the mode of drawn[i], because render appends to both lists
     * and begin clears both.
     */
    public final ObjectList<ShaderMode> modes = new ObjectList<>(16);

    public void init(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public void dispose() {
        assetManager = null;
    }

    /**
     * The camera and environment are not used; only the two lists are reset, so everything
     * recorded since the last begin is dropped.
     */
    public void begin(Camera camera, Environment environment) {
        drawn.clear();
        modes.clear();
    }

    public void clear() {
    }

    public void enable() {
    }

    public void disable() {
    }

    /**
     * Duplicates are kept: a delegate rendered twice appears twice, each time with the mode passed
     * that time.
     */
    public void render(RenderDelegate delegate, ShaderMode mode) {
        drawn.add(delegate);
        modes.add(mode);
    }

    public void finish() {
    }

    public void prepare() {
    }

    public void flush() {
    }

    public void end() {
    }

    public void setCamera(Camera camera) {
    }

    public void setColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
    }

    public static class ShaderMode {
        public final ShaderType type;

        public ShaderMode(ShaderType type) {
            this.type = type;
        }
    }

    public enum ShaderType {
        SELECTION_SHADER, SCENE_SHADER
    }
}
