/*
 * Defines loading and unloading of assets by descriptor, plus update and dispose steps. Internal
 * adds resolving a resource name to a path, and Absolute adds nothing. The nested exceptions put
 * the failing descriptor's file name in their message.
 */
package app.core.sdk.api.assets;

import app.core.sdk.api.assets.descriptors.AssetDescriptor;

public interface AssetService {

	void update();

	<C extends Asset> C load(AssetDescriptor assetDescriptor);

	void unload(AssetDescriptor descriptor);

	void dispose();

	interface Internal extends AssetService {
		String resolvePath(String resource);
	}

	interface Absolute extends AssetService {
	}

	abstract class AssetException extends RuntimeException {

		public AssetException(final String message, final AssetDescriptor descriptor, final Throwable cause) {
			// The prefix is joined straight to the file name, so "Asset not found: " and "a.g3dj"
			// give "Asset not found: a.g3dj".
			super(message + descriptor.fileName, cause);
		}

		public static class NotFound extends AssetException {
			public NotFound(final AssetDescriptor descriptor, final Throwable cause) {
				super("Asset not found: ", descriptor, cause);
			}
		}

		public static class LoadFailed extends AssetException {
			public LoadFailed(final AssetDescriptor descriptor, final Throwable cause) {
				super("Asset failed to load: ", descriptor, cause);
			}
		}
	}

	final class Paths {
		/**
		 * A mutable static shared by every user of the interface.
		 */
		public static String basePath = "";
	}
}
