/*
 * Wraps a texture as an asset whose dispose releases that texture, and the nested Source does the
 * same for a pixmap. Each owns what it wraps, so the wrapped object must not be used after
 * dispose.
 */
package app.core.sdk.api.assets.image;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

import app.core.sdk.api.assets.Asset;

public class ImageAsset implements Asset, Disposable {

	public final Texture texture;

	public ImageAsset(final Texture texture) {
		this.texture = texture;
	}

	@Override
	public void dispose() {
		this.texture.dispose();
	}

	/** The decoded pixels of an image, kept in memory. */
	public static class Source implements Asset, Disposable {

		public final Pixmap pixmap;

		public Source(final Pixmap pixmap) {
			this.pixmap = pixmap;
		}

		@Override
		public void dispose() {
			this.pixmap.dispose();
		}
	}
}
