/*
 * Common base of single tags and tag groups, told apart by type and ordered together by name with
 * case ignored.
 */
package com.talrerel.osmose.core.model.objects.server;

/**
 * A tag of the search panel, or a group of tags; sorted by name.
 */
public abstract class ServerTagBase implements Comparable<ServerTagBase> {

    public enum TagType {
        GROUP,
        SINGLE
    }

    public abstract TagType type();

    public abstract String name();

    @Override
    public int compareTo(ServerTagBase other) {
        return name().compareToIgnoreCase(other.name());
    }
}
