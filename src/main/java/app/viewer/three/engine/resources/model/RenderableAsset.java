// Stand-in for a model on the GPU and its render backend (a renderer is not rebuilt here): no GL; it keeps what it is given.
package app.viewer.three.engine.resources.model;

import java.util.HashMap;

import app.collections.ObjectList;
import app.viewer.three.engine.gpu.state.RenderState;
import app.viewer.three.engine.gpu.state.data.ResourceData;
import app.viewer.three.engine.render.pipeline.shading.ShaderManager;
import app.viewer.three.engine.resources.assets.Asset;
import app.viewer.three.engine.resources.model.backend.RenderBackend;
import app.viewer.three.engine.resources.model.backend.RenderDelegate;
import app.viewer.three.engine.resources.model.backend.Texture;
import app.viewer.three.engine.resources.shader.ShaderAsset;
import app.viewer.three.engine.scene.transform.Transform;

/**
 * One object serves as both delegate and backend, so getBackend returns itself. It records shaders
 * per type, textures by name, the transform and a refresh count, and its drawing calls do nothing.
 */
public class RenderableAsset implements RenderDelegate, RenderBackend {

    public final Asset asset;
    /**
     * Maps each shader type to a shader; requiresUpdate fills it and getKeys reads its keys.
     */
    public final HashMap<String, ShaderAsset> shaders = new HashMap<>();
    /**
     * Maps names to what createTexture or createBuffer made; bindTexture only checks this map.
     */
    public final HashMap<String, Texture> textures = new HashMap<>();
    /**
     * Public and mutable; each instance starts with its own SCENE_SHADER mode.
     */
    public ShaderManager.ShaderMode shaderMode = new ShaderManager.ShaderMode(ShaderManager.ShaderType.SCENE_SHADER);
    public Transform transform;
    /**
     * Counts refresh calls; the class never resets it.
     */
    public int refreshes;

    public RenderableAsset(Asset asset) {
        this.asset = asset;
    }

    @Override
    public RenderBackend getBackend() {
        return this;
    }

    @Override
    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    @Override
    public Asset getAsset() {
        return asset;
    }

    @Override
    public void disable() {
    }

    @Override
    public void enable() {
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isReady() {
        // Always true, whatever has or has not been created.
        return true;
    }

    @Override
    public void setContext(Object context) {
    }

    @Override
    public void update() {
    }

    @Override
    public void refresh() {
        refreshes++;
    }

    @Override
    public ShaderManager.ShaderMode getShaderMode() {
        return shaderMode;
    }

    @Override
    public void applyState(RenderState state) {
    }

    @Override
    public void setUniform(String name, int value) {
    }

    @Override
    public boolean bindTexture(String name, ResourceData resourceData) {
        // True only when a texture or buffer was created under this name; resourceData is not
        // read.
        return textures.containsKey(name);
    }

    @Override
    public Texture createTexture(String name, ResourceData resourceData) {
        Texture texture = new Texture();
        // A second create under the same name replaces the earlier texture, and the new one is
        // returned.
        textures.put(name, texture);
        return texture;
    }

    @Override
    public Texture createBuffer(String name, ResourceData resourceData) {
        // Buffers share the texture map, so bindTexture finds buffers by name too.
        return createTexture(name, resourceData);
    }

    @Override
    public ObjectList<String> getKeys() {
        // A new list on each call, holding the shader map's keys in HashMap iteration order, which
        // is undefined.
        ObjectList<String> keys = new ObjectList<>(shaders.size());
        keys.addAll(shaders.keySet());
        return keys;
    }

    // Reports whether any of the types had another shader, and gives them this one.
    @Override
    public boolean requiresUpdate(ShaderAsset shaderAsset, ObjectList<String> types) {
        boolean update = false;
        for (String type : types) {
            // put returns the previous shader or null, and either differing by identity flags an
            // update; |= instead of || still assigns every type. Example: for types [a, b], where
            // a already has this shader and b has none, the loop yields false then true, so the
            // result is true and both map to it. An empty list returns false.
            update |= shaders.put(type, shaderAsset) != shaderAsset;
        }
        return update;
    }
}
