package app.engine;

/**
 * The Components of the entity component system are intended to be plugged into an {@link Entity}
 * instance by an {@link Engine} instance and used by said engine.
 */
public interface EngineComponent {

    /**
     * Entities store components keyed by this id, so an entity holds at most one component per id.
     */
    int getTypeId();

    /**
     * Called by {@link Engine#updateAll()}
     */
    void update();

    void render();

    void reset();

    /**
     * Dispose the component
     */
    void dispose();

}
