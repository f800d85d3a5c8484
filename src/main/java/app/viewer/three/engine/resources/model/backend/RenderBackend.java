/*
 * Operations a drawn item's backend offers: enable and disable, flush, readiness, state, uniforms,
 * textures and buffers, and tracking of which shader serves which type. RenderDelegate.getBackend
 * hands it out. getKeys and requiresUpdate work together: getKeys lists the types that
 * requiresUpdate assigned shaders to.
 */
package app.viewer.three.engine.resources.model.backend;

import app.collections.ObjectList;
import app.viewer.three.engine.gpu.state.RenderState;
import app.viewer.three.engine.gpu.state.data.ResourceData;
import app.viewer.three.engine.render.pipeline.shading.ShaderManager;
import app.viewer.three.engine.resources.shader.ShaderAsset;

public interface RenderBackend {

    void disable();

    void enable();

    void flush();

    boolean isReady();

    void setContext(Object context);

    void update();

    void refresh();

    ShaderManager.ShaderMode getShaderMode();

    void applyState(RenderState state);

    void setUniform(String name, int value);

    boolean bindTexture(String name, ResourceData resourceData);

    Texture createTexture(String name, ResourceData resourceData);

    Texture createBuffer(String name, ResourceData resourceData);

    ObjectList<String> getKeys();

    boolean requiresUpdate(ShaderAsset shaderAsset, ObjectList<String> types);
}
