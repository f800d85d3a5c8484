/*
 * Holds nothing; RenderableAsset.setTransform keeps whichever instance it is handed.
 */
package app.viewer.three.engine.scene.transform;

public class Transform {
}
