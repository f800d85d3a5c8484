/*
 * Names an asset by file name and expected class; the copy constructor takes both from another
 * descriptor.
 */
package app.core.sdk.api.assets.descriptors;

public class AssetDescriptor {

	public final String fileName;

	public final Class type;

	public AssetDescriptor(final String fileName, final Class type) {
		this.fileName = fileName;
		this.type = type;
	}

	public AssetDescriptor(final AssetDescriptor descriptor) {
		this(descriptor.fileName, descriptor.type);
	}
}
