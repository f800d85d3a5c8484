package app.engine;

import java.util.List;

import app.AppException;
import app.collections.ObjectList;
import app.collections.indexing.Indexed;

/**
 * Manages relationships between {@link Entity} and {@link Engine} instances. Engines are created
 * from the registered factories when requested, together with the engines they depend on.
 * Circular dependencies between engines are rejected.
 */
public class EngineRegistry implements Indexed<Integer, Engine> {

    /**
     * Static and shared by every registry. A factory's id is its index in this list, so entries
     * must not be removed or reordered.
     */
    public static final List<EngineFactory> factories = new ObjectList<>(16);
    public static EngineRegistry instance;
    public final ObjectList<Engine> engines = new ObjectList<>(16);

    public static EngineRegistry getInstance() {
        if (instance == null) {
            instance = new EngineRegistry();
        }
        return instance;
    }

    public static Entity createEntity(Engine.EngineKey key) {
        // Only engines already created get a chance to attach components. Engines not yet resolved
        // are skipped.
        return getInstance().attachEngines(new SimpleEntity(null), key);
    }

    /**
     * Register a new engine to the registry
     *
     * @param factory the engine creation factory
     * @return an id for the engine
     */
    public static int registerFactory(EngineFactory factory) {
        factories.add(factory);
        return factories.size() - 1;
    }

    public static void removeFromAll(Entity entity) {
        // Only engines that have already been created are visited.
        for (Engine engine : getInstance().engines) {
            engine.removeFrom(entity);
        }
    }

    /**
     * Returns the engine with the given id, creating it and its dependencies when missing.
     * {@code dependencies} holds the ids already visited on the current resolution chain.
     */
    public Engine resolveEngine(int componentId, ObjectList<Integer> dependencies) {
        // An id leaves the chain once its dependencies are resolved, so only an id reached again
        // through its own dependencies throws here.
        for (Integer dependencyId : dependencies) {
            if (dependencyId.equals(componentId)) {
                for (Engine engine : engines) {
                    if (engine.getComponentId() == componentId) {
                        throw new RegistryException.RecursiveDependencyException(engine.getClass());
                    }
                }
            }
        }
        for (Engine engine : engines) {
            if (engine.getComponentId() == componentId) {
                return engine;
            }
        }

        // The factory index is taken as the component id. The engine's getComponentId must return
        // that same index, or the lookups above miss it.
        Engine engine = factories.get(componentId).create(this);
        // Added before its dependencies resolve, so a dependency that leads back here hits the
        // check above.
        engines.add(engine);
        dependencies.add(engine.getComponentId());
        for (int dependencyId : engine.getDependencies()) {
            resolveEngine(dependencyId, dependencies);
        }
        dependencies.remove(dependencies.size() - 1);
        return engine;
    }

    public Engine getEngine(Integer componentId) {
        // Only the upper bound is checked here.
        if (factories.size() <= componentId) {
            throw new Indexed.IndexException.OutOfRangeException(componentId);
        }
        // Each top-level request starts a fresh chain of visited ids.
        return resolveEngine(componentId, new ObjectList<>(16));
    }

    public <T extends Engine> T findEngine(int componentId) {
        for (Engine engine : engines) {
            if (engine.getComponentId() == componentId) {
                // Unchecked cast. A wrong T fails at the caller with ClassCastException.
                return (T) engine;
            }
        }
        // Null when no engine with this id has been created yet.
        return null;
    }

    public Entity attachEngines(Entity entity, Engine.EngineKey key) {
        for (Engine engine : engines) {
            EngineComponent component = null;
            // A component is recorded only when the engine accepts the entity and actually returns
            // one.
            if (engine.canApply(entity, key)) {
                component = engine.createComponent(entity, key);
                if (component != null) {
                    engine.components.add(component);
                }
            }
            if (component != null) {
                // A component with the same type id already on the entity may be replaced.
                entity.addNewComponent(component);
            }
        }
        return entity;
    }


    public static class RegistryException extends AppException {

        public RegistryException(String message) {
            super(EngineRegistry.class, message);
        }

        public static class RecursiveDependencyException extends RegistryException {
            public RecursiveDependencyException(Class<? extends Engine> first) {
                super("The " + first.getSimpleName() + " Engine have recursive dependencies");
            }
        }
    }

    /**
     * An engine creation factory
     */
    public interface EngineFactory {
        Engine create(EngineRegistry registry);
    }
}
