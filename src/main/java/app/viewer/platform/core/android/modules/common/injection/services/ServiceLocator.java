/*
 * Keeps a static map from class to instance. get creates an instance through the public
 * no-argument constructor on first request and returns that same object afterwards. A class
 * without such a constructor, or whose constructor throws, fails with AppException. hasSelection
 * is a global flag that get never reads.
 */
package app.viewer.platform.core.android.modules.common.injection.services;

import java.util.HashMap;

import app.AppException;

/**
 * Hands out one shared instance per service class, created on first request.
 */
public final class ServiceLocator {

    public static boolean hasSelection;
    private static final HashMap<Class<?>, Object> services = new HashMap<>();

    public static <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new AppException(ServiceLocator.class, "The service " + type.getSimpleName() + " could not be created:", e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}
