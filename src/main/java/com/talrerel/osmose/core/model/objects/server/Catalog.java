/*
 * A server catalog with fixed id, name and translation choice, plus default photo styles for its
 * part categories and a sorting built on first request.
 */
package com.talrerel.osmose.core.model.objects.server;

import app.util.PhotoStyle;

import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;

/**
 * A catalog of the server; its texts are read in the language of its translation choice.
 */
public class Catalog {

    public final long id;
    public final String name;
    public final String translationChoice;
    private ItemSorting sorting;
    private PhotoStyle shadeCategoriesPhotoStyle;
    private PhotoStyle accessoryCategoriesPhotoStyle;

    public Catalog(long id, String name, String translationChoice) {
        this.id = id;
        this.name = name;
        this.translationChoice = translationChoice;
    }

    /** The default photo styles of the catalog's shade and accessory categories; null when unset. */
    public void setCategoriesPhotoStyles(PhotoStyle shades, PhotoStyle accessories) {
        shadeCategoriesPhotoStyle = shades;
        // Both styles are replaced together; passing null for one clears it.
        accessoryCategoriesPhotoStyle = accessories;
    }

    public PhotoStyle shadeCategoriesPhotoStyle() {
        return shadeCategoriesPhotoStyle;
    }

    public PhotoStyle accessoryCategoriesPhotoStyle() {
        return accessoryCategoriesPhotoStyle;
    }

    /** The catalog's sorting orders: by name. */
    public ItemSorting sorting() {
        // Built on the first call and cached, so later calls return the same object.
        if (sorting == null) {
            ItemSorting.ItemSortingTempData data = new ItemSorting.ItemSortingTempData();
            // The temp data is initialized as empty before the sorting is built from it.
            data.initAsEmpty();
            sorting = new ItemSorting(data);
        }
        return sorting;
    }
}
