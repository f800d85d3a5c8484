/*
 * Holds a project's name and description, both fixed at construction and returned as given; the
 * class is Serializable, so both travel with it.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import java.io.Serializable;

/**
 * A user's project: a named set of configurations.
 */
public class Project implements Serializable {

    private final String name;
    private final String description;

    public Project(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }
}
