// Stand-in for a GPU texture or buffer (a renderer is not rebuilt here): it holds nothing.
package app.viewer.three.engine.resources.model.backend;

/**
 * Returned by createTexture and createBuffer; RenderableAsset keeps these by name.
 */
public class Texture {
}
