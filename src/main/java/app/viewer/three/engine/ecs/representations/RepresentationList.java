/*
 * A component holding an entity's representations under type id RepresentationEngine.ID; its
 * lifecycle calls, reset and dispose included, leave the list's contents as they are.
 */
package app.viewer.three.engine.ecs.representations;

import app.collections.ObjectList;
import app.engine.EngineComponent;
import render.renderer3d.Representation;

public class RepresentationList implements EngineComponent {

    public final ObjectList<Representation> representations = new ObjectList<>(16);

    @Override
    public int getTypeId() {
        return RepresentationEngine.ID;
    }

    @Override
    public void update() {
    }

    @Override
    public void render() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void dispose() {
    }
}
