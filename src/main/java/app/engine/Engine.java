package app.engine;

import app.AppException;
import app.collections.ObjectList;
import app.collections.indexing.Indexed;

/**
 * An engine is responsible for performing a specific task on an {@link Entity} object and acts
 * as a factory for creating engine components for given entities.
 */
public abstract class Engine<Key extends Engine.EngineKey, Value extends EngineComponent>
        implements Indexed<Key, Value> {

    /**
     * Filled by EngineRegistry.attachEngines. Emptied by removeFrom and disposeAll.
     */
    public final ObjectList<Value> components = new ObjectList<>(16);

    public abstract void onStart();

    public abstract void onStop();

    /**
     * @return The id of this engine, also used as the id of the components it attaches to entities
     */
    public abstract int getComponentId();

    /**
     * Called by the {@link EngineRegistry} to know if the engine should be attached to a new
     * entity
     */
    public abstract boolean canApply(Entity entity, EngineKey key);

    /**
     * @return The ids of the engines this engine depends on
     */
    public abstract int[] getDependencies();

    /**
     * Create a new {@link EngineComponent} to associate to the specified {@link Entity}.
     *
     * @param entity The entity to register the component to
     * @param key    The key passed on entity creation
     * @return An instance of the newly created component, or null
     */
    public abstract Value createComponent(Entity entity, Key key);

    /**
     * Disposes every component first, then empties the list.
     */
    public void disposeAll() {
        for (EngineComponent component : components) {
            component.dispose();
        }
        components.clear();
    }

    /**
     * Update all the components registered in the engine
     */
    public void updateAll() {
        for (EngineComponent component : components) {
            component.update();
        }
    }

    public void removeFrom(Entity entity) {
        if (!entity.hasComponent(getComponentId())) return;
        // Fetched before removal, because removeComponent only reports success.
        EngineComponent component = entity.getComponent(getComponentId());
        // The component is disposed only when the entity dropped it and it was also in this
        // engine's list. A component of the same id created elsewhere is not disposed.
        if (entity.removeComponent(getComponentId())) {
            if (components.remove(component)) {
                component.dispose();
            }
        }
    }

    public static class EngineException extends AppException {

        public EngineException(Class<?> sender, String message, Throwable inner) {
            super(sender, message, inner);
        }

        public static class ComponentCreationException extends EngineException {
            public ComponentCreationException(Class<? extends Engine> sender, Class<? extends EngineComponent> component, Throwable inner) {
                super(sender, "An error occured during the creation of a "
                        + component.getSimpleName()
                        + " component:", inner);
            }
        }
    }

    /**
     * An EngineKey is passed to the registry on entity creation. The key is available in the
     * {@link #createComponent(Entity, EngineKey)} call.
     */
    public static class EngineKey {
        /**
         * Boxed, so it may be null.
         */
        public final Integer key;

        public EngineKey(Integer key) {
            this.key = key;
        }
    }
}
