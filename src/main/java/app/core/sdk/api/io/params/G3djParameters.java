/*
 * Generic load parameters that hold only a path string.
 */
package app.core.sdk.api.io.params;

public class G3djParameters<T> implements LoadParameters<T> {

	public final String path;

	public G3djParameters(final String path) {
		this.path = path;
	}
}
