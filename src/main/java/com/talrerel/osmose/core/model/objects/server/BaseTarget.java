/*
 * Base of zones and assembly locations: an id and name fixed at construction, read by the target
 * filters and matching.
 */
package com.talrerel.osmose.core.model.objects.server;

/**
 * A place of a furniture where parts are applied.
 */
public abstract class BaseTarget {

    private final long id;
    private final String name;

    protected BaseTarget(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long id() {
        return id;
    }

    public String name() {
        return name;
    }
}
