package com.talrerel.osmose.core.model.objects.server;

/**
 * A furniture of a catalog.
 */
public class Furniture {

    public final long id;
    public final String name;
    public final String reference;
    public final long parentId;
    public final long catalogId;
    public Catalog catalog;

    public Furniture(FurnitureTempData data) {
        id = data.id;
        name = data.name;
        reference = data.reference;
        parentId = data.parentId;
        catalogId = data.catalogId;
    }

    /** Filled before building a {@link Furniture}, which copies it. */
    public static final class FurnitureTempData {
        public long id;
        public String name;
        public String reference;
        public long parentId;
        public long catalogId;
    }
}
