package app.engine;

import app.AppException;

/**
 * An entity is an object that is related to a group of {@link Engine} instances. The link is
 * persisted by the engines and the {@link EngineRegistry}.
 */
public interface Entity {

    /**
     * If the entity has a component of required type, returns it. Otherwise return null
     *
     * @param typeId ID of the component type (as specified in the parent engine)
     * @return The component of the specified type or {@code null}
     */
    <ComponentType extends EngineComponent> ComponentType getComponent(int typeId);

    /**
     * If the entity has a component of required type, returns it. Otherwise throw an exception
     *
     * @param typeId ID of the component type (as specified in the parent engine)
     * @return The component of the specified type
     */
    <ComponentType extends EngineComponent> ComponentType requireComponent(int typeId);

    /**
     * Link an {@link EngineComponent} of a new type to the entity
     *
     * @param component The engine component to store
     */
    void addNewComponent(EngineComponent component);

    /**
     * Remove a component from the entity
     *
     * @param typeId ID of the component type (as specified in the parent engine)
     * @return true if the component was found and removed successfully, otherwise false
     */
    boolean removeComponent(int typeId);

    /**
     * @param componentId ID of the component type (as specified in the parent engine)
     * @return true if the entity has a component of this type, otherwise false
     */
    boolean hasComponent(int componentId);

    /**
     * The parent entity, can be null
     */
    Entity getParent();

    /**
     * Nested in an interface, so implicitly public and static.
     */
    class EntityException extends AppException {

        public EntityException(String message) {
            super(Entity.class, message);
        }

        public static class MissingComponentException extends EntityException {
            public MissingComponentException(int componentId) {
                // findEngine returns null while the engine for componentId is not created; the id is named then.
                super("The " + (EngineRegistry.getInstance().findEngine(componentId) == null ? String.valueOf(componentId)
                        : EngineRegistry.getInstance().findEngine(componentId).getClass().getSimpleName()) + " component is missing from the entity");
            }
        }
    }

}
