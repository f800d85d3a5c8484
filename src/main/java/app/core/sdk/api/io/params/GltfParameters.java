/*
 * Generic load parameters that hold only a path string.
 */
package app.core.sdk.api.io.params;

public class GltfParameters<T> implements LoadParameters<T> {

	public final String path;

	public GltfParameters(final String path) {
		this.path = path;
	}
}
