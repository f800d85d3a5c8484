/*
 * An engine with no dependencies and no start or stop work. The registry factory builds a fresh
 * engine, and each applicable entity gets a new, empty RepresentationList whose type id matches
 * getComponentId.
 */
package app.viewer.three.engine.ecs.representations;

import app.engine.Engine;
import app.engine.EngineRegistry;
import app.engine.Entity;

/**
 * Gives every entity a RepresentationList; ID is that component's id.
 */
public class RepresentationEngine extends Engine<Engine.EngineKey, RepresentationList> {

    /**
     * Assigned when the class initializes; the factory ignores the registry argument it is given.
     */
    public static final int ID = EngineRegistry.registerFactory(registry -> new RepresentationEngine());

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public int getComponentId() {
        return ID;
    }

    @Override
    public boolean canApply(Entity entity, EngineKey key) {
        // Applies once per entity: an entity that already has the component is skipped, so a
        // second application never replaces its list.
        return !entity.hasComponent(ID);
    }

    @Override
    public int[] getDependencies() {
        return new int[0];
    }

    @Override
    public RepresentationList createComponent(Entity entity, EngineKey key) {
        return new RepresentationList();
    }
}
