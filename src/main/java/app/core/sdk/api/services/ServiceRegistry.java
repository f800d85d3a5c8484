/*
 * Maps a service class to a factory whose create call builds an instance.
 */
package app.core.sdk.api.services;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {

	public final Map<Class<?>, ServiceRegistry.Factory> factories = new HashMap<>();

	public interface Factory {
		Object create();
	}
}
