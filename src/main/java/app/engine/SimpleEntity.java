/*
 * Keeps an entity's components in a map keyed by each component's getTypeId, so an entity holds at
 * most one component per type id; the parent is fixed at construction.
 */
package app.engine;

import java.util.HashMap;

/**
 * A very basic implementation of the {@link Entity} interface based on a {@link HashMap}
 */
public class SimpleEntity implements Entity {

    public final HashMap<Integer, EngineComponent> componentHashMap = new HashMap<>();
    private final Entity parent;


    public SimpleEntity(Entity parent) {
        this.parent = parent;
    }

    @Override
    public void addNewComponent(EngineComponent component) {
        // A second component with the same type id replaces the first in the map, and this method
        // does nothing else with the replaced one.
        componentHashMap.put(component.getTypeId(), component);
    }


    @Override
    public <ComponentType extends EngineComponent> ComponentType getComponent(int typeId) {
        return (ComponentType) componentHashMap.get(typeId);
    }

    @Override
    public <ComponentType extends EngineComponent> ComponentType requireComponent(int typeId) {
        EngineComponent component = getComponent(typeId);
        if (component == null) {
            // The exception message names the registry's engine for typeId, or only the number
            // when that engine has not been created yet.
            throw new EntityException.MissingComponentException(typeId);
        }
        return (ComponentType) component;
    }

    @Override
    public boolean removeComponent(int typeId) {
        // HashMap.remove returns null for an absent key, so this is true only when a component was
        // mapped to typeId.
        return componentHashMap.remove(typeId) != null;
    }

    @Override
    public boolean hasComponent(int componentId) {
        return componentHashMap.containsKey(componentId);
    }

    @Override
    public Entity getParent() {
        return parent;
    }


}
