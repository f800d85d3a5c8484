/*
 * A catalog theme with id, name and photo. Equality and hashing use the id only, while ordering
 * uses only the name, ignoring case, with no id tie-break.
 */
package com.talrerel.osmose.core.model.objects.server;

/**
 * A theme of the catalog: a set of parts applied together.
 */
public class Theme implements Comparable<Theme> {

    private final long id;
    private final String name;
    private final Photo photo;

    public Theme(long id, String name, Photo photo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
    }

    public long id() {
        return id;
    }

    public String name() {
        return name;
    }

    public Photo photo() {
        return photo;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof lets a subclass instance equal a Theme with the same id.
        return other instanceof Theme && ((Theme) other).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int compareTo(Theme other) {
        return name.compareToIgnoreCase(other.name);
    }
}
