/*
 * Wraps a libGDX Model as an asset; disposing the asset disposes that model, so both share one
 * lifetime.
 */
package app.core.sdk.api.assets.scene;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.utils.Disposable;

import app.core.sdk.api.assets.Asset;

public class SceneAsset implements Asset, Disposable {

	public final Model model;

	public SceneAsset(final Model model) {
		this.model = model;
	}

	@Override
	public void dispose() {
		this.model.dispose();
	}
}
