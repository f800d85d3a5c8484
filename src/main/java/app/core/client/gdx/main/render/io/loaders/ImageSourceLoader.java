/*
 * Loads only the decoded Pixmap, as an ImageAsset.Source, without making a texture; ImageLoader
 * uses the same decode step.
 */
package app.core.client.gdx.main.render.io.loaders;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Pixmap;

import java.nio.ByteBuffer;

import app.core.client.gdx.main.render.assets.AssetManagerWrapper;
import app.core.sdk.api.assets.image.ImageAsset;

public class ImageSourceLoader extends AssetManagerWrapper.ByteBufferLoader {

	public ImageSourceLoader(final FileHandleResolver resolver, final boolean synchronous) {
		super(resolver, ImageAsset.Source.class,
				(descriptor, tracker) -> new ImageAsset.Source(decode((ByteBuffer) descriptor.source)), null, synchronous);
	}

	static Pixmap decode(final ByteBuffer bytes) {
		// Decodes the whole backing array from offset 0 for capacity bytes and ignores the
		// buffer's position, so the buffer must be array-backed and its contents must fill that
		// capacity.
		return new Pixmap(bytes.array(), 0, bytes.capacity());
	}
}
