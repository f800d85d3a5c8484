/*
 * A node in a catalog's category tree: fixed fields are copied from temp data at construction, the
 * parent link goes upward and a replaceable children set goes downward. Photo style can defer to
 * the parent, and names chain through parents for display.
 */
package com.talrerel.osmose.core.model.objects.server.parts.categories;

import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Photo;

import java.util.Collections;
import java.util.Set;

import app.util.PhotoStyle;

/**
 * A category of parts, in a tree of categories of one catalog.
 */
public abstract class PartCategory<C extends PartCategory<C>> {

    public final long id;
    public final Catalog catalog;
    public final C parent;
    public final String name;
    public final String reference;
    public final long position;
    public final PhotoStyle photoStyle;
    private final Photo photo;
    /**
     * Starts as an immutable empty set until setChildren replaces it; the set passed in is stored
     * as is.
     */
    private Set<C> children = Collections.emptySet();

    protected PartCategory(PartCategoryTempData<C> data) {
        id = data.id;
        catalog = data.catalog;
        parent = data.parent;
        name = data.name;
        reference = data.reference;
        position = data.position;
        photoStyle = data.photoStyle;
        photo = data.photo;
    }

    public Photo photo() {
        return photo;
    }

    /** The names from the root down to this category. */
    /** The category's own photo style; with {@code inherit}, its parents' when it follows them. */
    public PhotoStyle photoStyle(boolean inherit) {
        // Any style other than PARENT_POLICY, null included, is returned as is.
        if (photoStyle != PhotoStyle.PARENT_POLICY) return photoStyle;
        // Deferring walks up until a parent holds another style; without inherit, or at the root,
        // the result is null.
        return inherit && parent != null ? parent.photoStyle(true) : null;
    }

    public String nameWithParents() {
        // Recurses to the root, e.g. Kitchen > Doors > Oak for a category two levels down.
        return parent != null ? parent.nameWithParents() + " > " + name : name;
    }

    public Set<C> children() {
        return children;
    }

    public void setChildren(Set<C> children) {
        this.children = children;
    }

    /** Filled before building a category, which copies it. */
    public static class PartCategoryTempData<C> {
        public long id;
        public Catalog catalog;
        public C parent;
        public String name;
        public String reference;
        public long position;
        public PhotoStyle photoStyle;
        public Photo photo;
    }
}
