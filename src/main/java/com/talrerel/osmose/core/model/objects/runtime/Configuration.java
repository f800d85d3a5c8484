package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.objects.server.Furniture;

/**
 * A furniture as the user configures it in a project.
 */
public class Configuration {

    private final long instanceId;
    private final String name;
    private final Furniture furniture;
    private final ThemeInstance themeInstance = new ThemeInstance();

    public Configuration(long instanceId, String name, Furniture furniture) {
        this.instanceId = instanceId;
        this.name = name;
        this.furniture = furniture;
    }

    public long instanceId() {
        return instanceId;
    }

    public String name() {
        return name;
    }

    public boolean hasFurniture() {
        return furniture != null;
    }

    public Furniture furniture() {
        return furniture;
    }

    public ThemeInstance themeInstance() {
        return themeInstance;
    }
}
