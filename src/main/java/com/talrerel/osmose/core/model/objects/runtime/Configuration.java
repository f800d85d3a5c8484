/*
 * Holds one placed furniture's identity, optional catalog, two theme instances and per-parent
 * state. The theme instance carries the theme and shades, and the assembly theme instance carries
 * the accessories. allModifiables reads the assembly theme instance to list every object that can
 * take parts. Per-parent state is created on first request and kept for later calls.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A furniture placed in the project, with the theme and the parts applied to it.
 */
public class Configuration {

    private final long instanceId;
    private final String name;
    private final Furniture furniture;
    private final Catalog catalog;
    private final ThemeInstance themeInstance = new ThemeInstance();
    private final ThemeInstance assemblyThemeInstance = new ThemeInstance();
    private final Map<Long, InstanceState> instanceStates = new HashMap<>();

    /**
     * Without a catalog, catalog() returns null and requireCatalog throws.
     */
    public Configuration(long instanceId, String name, Furniture furniture) {
        this(instanceId, name, furniture, null);
    }

    public Configuration(long instanceId, String name, Furniture furniture, Catalog catalog) {
        this.instanceId = instanceId;
        this.name = name;
        this.furniture = furniture;
        this.catalog = catalog;
    }

    public long instanceId() {
        return instanceId;
    }

    public Furniture furniture() {
        return furniture;
    }

    /**
     * Furniture may be null, so code that reads furniture() should check this first.
     */
    public boolean hasFurniture() {
        return furniture != null;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public Catalog catalog() {
        return catalog;
    }

    public Catalog requireCatalog() {
        if (catalog == null) {
            throw new IllegalStateException("No catalog for configuration " + instanceId);
        }
        return catalog;
    }

    /** The theme and the shades applied. */
    public ThemeInstance themeInstance() {
        return themeInstance;
    }

    /** The accessories applied. */
    public ThemeInstance assemblyThemeInstance() {
        return assemblyThemeInstance;
    }

    /** The furniture, then the applied accessories that take parts themselves. */
    public List<Modifiable> allModifiables() {
        // The furniture is always first. Accessories follow in the iteration order of the parts
        // map, and those that are not Modifiable are left out.
        List<Modifiable> modifiables = new ArrayList<>();
        modifiables.add(furniture);
        for (BasePart<?, ?> part : assemblyThemeInstance.parts.values()) {
            if (part instanceof Modifiable) {
                modifiables.add((Modifiable) part);
            }
        }
        return modifiables;
    }

    /**
     * The same parentId always gets the same state object, so flags set on it persist; HashMap
     * also accepts a null key.
     */
    public InstanceState instanceState(Long parentId) {
        return instanceStates.computeIfAbsent(parentId, id -> new InstanceState());
    }

    /**
     * isRotated is false for a new state.
     */
    public static class InstanceState {
        public boolean isRotated;
    }
}
