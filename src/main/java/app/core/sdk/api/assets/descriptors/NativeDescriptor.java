/*
 * Adds load parameters to an asset descriptor, kept as given beside the file name and type.
 */
package app.core.sdk.api.assets.descriptors;

import app.core.sdk.api.io.params.LoadParameters;

public class NativeDescriptor extends AssetDescriptor {

	public final LoadParameters parameters;

	public NativeDescriptor(final String fileName, final Class type, final LoadParameters parameters) {
		super(fileName, type);
		this.parameters = parameters;
	}
}
