/*
 * A native descriptor that also carries a source object whose text is served as the content of a
 * file handle, which the parsers read models from.
 */
package app.core.sdk.api.assets.descriptors;

import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.core.sdk.api.io.params.LoadParameters;

public class DelegateDescriptor extends NativeDescriptor {

	public final Object source;

	public DelegateDescriptor(final String fileName, final Class type, final LoadParameters parameters, final Object source) {
		super(fileName, type, parameters);
		this.source = source;
	}

	public FileHandle sourceFile() {
		// The text is taken once, as UTF-8 from source.toString(), when the handle is made, so
		// later changes to source do not reach it; each read() returns a fresh stream over those
		// bytes.
		final byte[] bytes = this.source.toString().getBytes(StandardCharsets.UTF_8);
		return new FileHandle(this.fileName) {
			@Override
			public InputStream read() {
				return new ByteArrayInputStream(bytes);
			}
		};
	}
}
