/*
 * Lets a caller reach an item's backend and asset and hand it a transform.
 */
package app.viewer.three.engine.resources.model.backend;

import app.viewer.three.engine.resources.assets.Asset;
import app.viewer.three.engine.scene.transform.Transform;

public interface RenderDelegate {

    RenderBackend getBackend();

    void setTransform(Transform transform);

    Asset getAsset();
}
