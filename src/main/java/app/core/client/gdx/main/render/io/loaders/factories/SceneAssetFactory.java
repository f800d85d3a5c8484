/*
 * Wraps a libGDX Model in a new SceneAsset on every call.
 */
package app.core.client.gdx.main.render.io.loaders.factories;

import com.badlogic.gdx.graphics.g3d.Model;

import app.core.sdk.api.assets.scene.SceneAsset;

public class SceneAssetFactory {

	public SceneAsset create(final Model model) {
		return new SceneAsset(model);
	}
}
