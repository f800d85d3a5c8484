// Stand-in for the data of a GPU texture or buffer (a renderer is not rebuilt here): it holds nothing.
package app.viewer.three.engine.gpu.state.data;

/**
 * Passed to bindTexture, createTexture and createBuffer; RenderableAsset never reads it.
 */
public class ResourceData {
}
