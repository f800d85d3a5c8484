/*
 * Turns a delegate descriptor into a loaded object, with the asset tracker at hand; the result
 * type is left open.
 */
package app.core.sdk.api.io.parsers;

import app.core.client.gdx.main.render.assets.runtime.tracking.AssetTracker;
import app.core.sdk.api.assets.descriptors.DelegateDescriptor;

public interface AssetParser {
	Object parse(DelegateDescriptor descriptor, AssetTracker tracker);
}
