/*
 * Load parameters for an Environment asset that hold only a path string.
 */
package app.core.sdk.api.io.params;

import app.core.sdk.api.assets.environment.Environment;

public class EnvParameters implements LoadParameters<Environment> {

	public final String path;

	public EnvParameters(final String path) {
		this.path = path;
	}
}
