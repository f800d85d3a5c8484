// Stand-in for a GPU render state (a renderer is not rebuilt here): it holds nothing.
package app.viewer.three.engine.gpu.state;

/**
 * Passed to RenderBackend.applyState, which RenderableAsset leaves without effect.
 */
public class RenderState {
}
