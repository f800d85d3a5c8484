/*
 * Tests engine registration and dependency resolution, entity component creation, and the update
 * order of a parent engine. TestEngine reports its factory index as its component id and creates
 * TestComponents that count updates and record size and disposal; TestChild only writes to the
 * shared `log`. `register` turns relative offsets into absolute engine ids before registering a
 * factory. Because `reset` drops only the registry instance and never the static factory list, ids
 * keep growing across tests, and every test works from the current list size.
 */
package app.engine;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.collections.indexing.Indexed;
import app.render.camera.Camera;

import static org.junit.Assert.*;

public class EngineRegistryTest {

    /**
     * Shared by all engines and children to record call order, and cleared before each test so
     * that order assertions see only the current test.
     */
    static final List<String> log = new ArrayList<>();

    /** An engine whose component id is its factory index, as the registry requires. */
    static class TestEngine extends ParentEngine<Engine.EngineKey, TestComponent> {
        final int id;
        final int[] dependencies;

        TestEngine(int id, int... dependencies) {
            this.id = id;
            this.dependencies = dependencies;
        }

        @Override public int getComponentId() { return id; }
        /**
         * A null key selects every engine, while a numeric key selects only the engine with that
         * id.
         */
        @Override public boolean canApply(Entity entity, EngineKey key) { return key.key == null || key.key == id; }
        @Override public int[] getDependencies() { return dependencies; }
        @Override public TestComponent createComponent(Entity entity, EngineKey key) { return new TestComponent(id); }
        @Override public void updateSelf(Camera cam, boolean selected) { log.add("self" + id); }
    }

    static class TestComponent implements ParentEngine.ResizableComponent {
        final int typeId;
        int updates, width;
        boolean disposed;

        TestComponent(int typeId) { this.typeId = typeId; }

        @Override public int getTypeId() { return typeId; }
        @Override public void update() { updates++; }
        @Override public void render() { }
        @Override public void reset() { }
        @Override public void dispose() { disposed = true; }
        @Override public void resize(int width, int height) { this.width = width; }
    }

    static class TestChild extends ParentEngine.ChildEngine<Engine.EngineKey, ParentEngine.ParentedComponent> {
        final String name;
        boolean disposed;

        TestChild(String name) { this.name = name; }

        @Override public void updateSelf(Camera camera, boolean changed) { log.add("child" + name); }
        @Override public void updateHierarchy(Camera camera, boolean changed) { log.add("tree" + name); }
        @Override public void disposeAll() { disposed = true; }
        @Override public void onStart() { }
        @Override public void onStop() { }
        @Override public int getComponentId() { return -1; }
        @Override public boolean canApply(Entity entity, EngineKey key) { return false; }
        @Override public int[] getDependencies() { return new int[0]; }
        @Override public ParentEngine.ParentedComponent createComponent(Entity entity, EngineKey key) { return null; }
    }

    @Before
    public void reset() {
        // Clearing the instance makes the next `getInstance` build a new registry; the registered
        // factories stay, which is why `register` reads the current size.
        EngineRegistry.instance = null;
        log.clear();
    }

    private static int register(int... dependenciesOffsets) {
        int id = EngineRegistry.factories.size();
        int[] dependencies = new int[dependenciesOffsets.length];
        // Offsets are relative to the new engine's own id: called as the 5th registration,
        // `register(1)` depends on id 5, the engine registered next, and `register(-1)` depends on
        // id 3.
        for (int i = 0; i < dependencies.length; i++) dependencies[i] = id + dependenciesOffsets[i];
        // The returned index is expected to equal `id`, because both come from the factory list
        // size before this registration.
        return EngineRegistry.registerFactory(registry -> new TestEngine(id, dependencies));
    }

    @Test
    public void enginesResolvedWithDependenciesAndEntitiesGetTheirComponents() {
        // `first` depends on `second`, which is registered only afterwards, so dependencies may
        // refer forward and are resolved when an engine is first requested.
        int first = register(1);
        int second = register();
        Engine engine = EngineRegistry.getInstance().getEngine(first);
        // Engines are created once per registry instance and returned again on later lookups.
        assertSame(engine, EngineRegistry.getInstance().getEngine(first));
        assertNotNull(EngineRegistry.getInstance().findEngine(second));

        Entity entity = EngineRegistry.createEntity(new Engine.EngineKey(null));
        TestComponent component = entity.requireComponent(first);
        // The entity also gets a `second` component, because its null key lets every engine apply.
        assertTrue(entity.hasComponent(second));
        engine.updateAll();
        assertEquals(1, component.updates);

        // A key naming `second` makes `first` decline, so that entity carries only `second`'s
        // component.
        Entity onlySecond = EngineRegistry.createEntity(new Engine.EngineKey(second));
        assertFalse(onlySecond.hasComponent(first));

        EngineRegistry.removeFromAll(entity);
        // Removing the entity from all engines disposes its components and detaches them, so
        // `getComponent` returns null and `requireComponent` throws MissingComponentException.
        assertTrue(component.disposed);
        assertFalse(entity.hasComponent(first));
        assertNull(entity.getComponent(second));
        try {
            entity.requireComponent(first);
            fail();
        } catch (Entity.EntityException.MissingComponentException expected) {
        }
    }

    @Test
    public void cycleAndUnknownEngineRejected() {
        // two dependencies sharing a third engine are no cycle
        int top = register(1, 2);
        // With `top` at id n: n depends on n+1 and n+2, and both depend on n+3 (`shared`), a
        // diamond that must resolve.
        register(2);
        register(1);
        int shared = register();
        EngineRegistry.getInstance().getEngine(top);
        assertNotNull(EngineRegistry.getInstance().findEngine(shared));

        int first = register(1);
        // `first` at id m depends on m+1, which depends back on m, so resolving `first` must fail
        // as a recursive dependency.
        register(-1);
        try {
            EngineRegistry.getInstance().getEngine(first);
            fail();
        } catch (EngineRegistry.RegistryException.RecursiveDependencyException expected) {
        }
        try {
            // An id equal to the list size is one past the last factory and must be rejected as
            // out of range.
            EngineRegistry.getInstance().getEngine(EngineRegistry.factories.size());
            fail();
        } catch (Indexed.IndexException.OutOfRangeException expected) {
        }
    }

    @Test
    public void parentEngineUpdatesChildrenResizesAndDisposes() {
        // Built directly, without the registry, so children and components are added by hand.
        TestEngine parent = new TestEngine(7);
        TestChild a = new TestChild("A"), b = new TestChild("B");
        parent.childEngines.add(a);
        parent.childEngines.add(b);
        TestComponent component = parent.createComponent(null, null);
        parent.components.add(component);

        parent.updateHierarchy(new Camera(), true);
        // The order is: children's own updates in insertion order, then the parent's own update,
        // then children's hierarchy updates in reverse order (B before A).
        assertEquals(List.of("childA", "childB", "self7", "treeB", "treeA"), log);

        parent.resize(640, 480);
        // `resize` is forwarded to resizable components; only the width is recorded, so 640 proves
        // it arrived.
        assertEquals(640, component.width);

        parent.disposeAll();
        assertTrue(component.disposed && a.disposed && b.disposed);
        // `disposeAll` disposes components and children and also empties both lists.
        assertTrue(parent.components.isEmpty() && parent.childEngines.isEmpty());
    }
}
