/*
 * Base of catalog parts: identity (id, name, photo) and categories are fixed, while the applied
 * instance and configuration link are runtime state. Subclasses build copies through placed, which
 * copies the categories and sets the instance while leaving the configuration unset. Equality and
 * hashing use the concrete class and id only, and ordering is by name ignoring case, then id.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A part of the catalog (accessory, shade) that can be applied to a furniture.
 */
public abstract class BasePart<P extends BasePart<P, C>, C extends PartCategory<C>> implements Comparable<BasePart<?, ?>> {

    private final long id;
    private final String name;
    private final Photo photo;
    /**
     * Filled through the live collection partCategories returns; placed copies its contents into a
     * copy's collection.
     */
    private final Collection<C> partCategories = new ArrayList<>();
    private PartInstance relationship;
    private Configuration configuration;
    public boolean hidePricesInLists;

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

    public abstract ModelType partType();

    /** The same part, placed at the given instance and linked to no configuration. */
    public abstract P copyWithoutRuntimeInfo(PartInstance instance);

    protected P placed(P copy, PartInstance instance) {
        copy.partCategories().addAll(partCategories);
        ((BasePart<?, ?>) copy).relationship = instance;
        return copy;
    }

    /** Where the part is applied. */
    public PartInstance relationship() {
        return relationship;
    }

    public Configuration configuration() {
        return configuration;
    }

    public void linkTo(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public boolean equals(Object other) {
        // A Shade and an Accessory with the same id are unequal; placement and configuration do
        // not count, so a part equals its copies.
        return other != null && other.getClass() == getClass() && ((BasePart<?, ?>) other).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int compareTo(BasePart<?, ?> other) {
        int byName = name.compareToIgnoreCase(other.name);
        // Equal names, case ignored, fall back to id, e.g. Oak with id 3 sorts before oak with id
        // 7.
        return byName != 0 ? byName : Long.compare(id, other.id);
    }
}
