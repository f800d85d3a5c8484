/*
 * Loads an image asset by decoding the source bytes into a Pixmap and uploading it as a Texture.
 */
package app.core.client.gdx.main.render.io.loaders;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

import java.nio.ByteBuffer;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.assets.image.ImageAsset;

public class ImageLoader extends AssetManagerWrapper.ByteBufferLoader {

	public ImageLoader(final FileHandleResolver resolver, final boolean synchronous) {
		// A null format keeps the pixmap's own format, false turns mipmaps off, and true makes the
		// texture data dispose of the pixmap once it has been uploaded.
		super(resolver, ImageAsset.class, (descriptor, tracker) -> new ImageAsset(new Texture(new PixmapTextureData(
				ImageSourceLoader.decode((ByteBuffer) descriptor.source), null, false, true))), null, synchronous);
	}
}
