package com.talrerel.osmose.core.model.objects.server;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A part of the catalog (accessory, shade) that can be applied to a furniture.
 */
public abstract class BasePart<P extends BasePart<P, C>, C> implements Comparable<BasePart<?, ?>> {

    private final long id;
    private final String name;
    private final Photo photo;
    private final Collection<C> partCategories = new ArrayList<>();

    protected BasePart(long id, String name, Photo photo) {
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

    public Collection<C> partCategories() {
        return partCategories;
    }

    @Override
    public int compareTo(BasePart<?, ?> other) {
        int byName = name.compareToIgnoreCase(other.name);
        return byName != 0 ? byName : Long.compare(id, other.id);
    }
}
