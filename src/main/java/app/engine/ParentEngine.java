/*
 * Drives an engine whose components can be resized, alongside a list of child engines whose
 * components each pair a child engine with a resizable component. updateHierarchy runs each
 * child's updateSelf in list order, then this engine's updateSelf, then each child's
 * updateHierarchy from the last child to the first. disposeAll disposes this engine's own
 * components before those of its children, then empties the child list.
 */
package app.engine;

import java.util.List;

import app.collections.ObjectList;
import app.render.camera.Camera;

public abstract class ParentEngine<Key extends Engine.EngineKey, Value extends ParentEngine.ResizableComponent>
    extends Engine<Key, Value> {

    public final List<ChildEngine> childEngines = new ObjectList<>(16);

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public abstract void updateSelf(Camera cam, boolean selected);

    /**
     * Updates the children, then this engine, then the children's hierarchies in reverse order
     */
    public void updateHierarchy(Camera cam, boolean selected) {
        for (ChildEngine child : childEngines) {
            child.updateSelf(cam, selected);
        }
        updateSelf(cam, selected);
        // Walking backwards means that with children A then B, B's hierarchy is updated before
        // A's.
        for (int i = childEngines.size() - 1; i >= 0; i--) {
            childEngines.get(i).updateHierarchy(cam, selected);
        }
    }

    public void resize(int width, int height) {
        // Only this engine's own components are resized; components held by child engines are not
        // reached from here.
        for (ResizableComponent component : components) {
            component.resize(width, height);
        }
    }

    @Override
    public void disposeAll() {
        super.disposeAll();
        for (ChildEngine child : childEngines) {
            child.disposeAll();
        }
        // Clearing after disposal leaves no child engines for a later updateHierarchy or
        // disposeAll to visit again.
        childEngines.clear();
    }

    public static abstract class ChildEngine<Key extends EngineKey, T extends ParentedComponent>
        extends Engine<Key, T> {

        public abstract void updateSelf(Camera camera, boolean changed);

        public abstract void updateHierarchy(Camera camera, boolean changed);
    }

    public static abstract class ParentedComponent<Value extends ResizableComponent, Parent extends ChildEngine>
        implements EngineComponent {

        public final Value component;
        public final Parent parent;


        public ParentedComponent(Parent parent, Value component) {
            this.component = component;
            this.parent = parent;
        }


    }

    public interface ResizableComponent extends EngineComponent {

        void resize(int width, int height);
    }


}
