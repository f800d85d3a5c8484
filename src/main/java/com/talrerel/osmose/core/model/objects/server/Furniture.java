/*
 * A catalog furniture built by copying a FurnitureTempData filled beforehand, with fixed identity,
 * references, size and optional assembly, dressing and default shade category ids. Its zones and
 * locations lists start empty and are filled afterwards, and catalog is assigned later too. As a
 * Modifiable it offers zones for shades and locations otherwise, and it has no parent location.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.interfaces.Modifiable;

import java.util.ArrayList;
import java.util.List;

/**
 * A furniture of a catalog; its dressing's zones take shades and its assembly's locations accessories.
 */
public class Furniture implements Modifiable {

    public final long id;
    public final String name;
    public final String reference;
    public final long parentId;
    public final long catalogId;
    public final String internalReference;
    /** The size in centimetres. */
    public final double width;
    public final double height;
    public final double depth;
    public Catalog catalog;
    /**
     * Boxed so a missing id stays null instead of 0; callers that unbox must check for null.
     */
    private final Long assemblyId;
    private final Long dressingId;
    private final Long defaultShadeCategoryId;
    public final List<Zone> zones = new ArrayList<>();
    public final List<AssemblyLocation> locations = new ArrayList<>();

    public Furniture(FurnitureTempData data) {
        // Values are copied out of the temp data here, so changing it afterwards leaves this
        // furniture unchanged.
        id = data.id;
        name = data.name;
        reference = data.reference;
        parentId = data.parentId;
        catalogId = data.catalogId;
        assemblyId = data.assemblyId;
        dressingId = data.dressingId;
        defaultShadeCategoryId = data.defaultShadeCategoryId;
        internalReference = data.internalReference;
        width = data.width;
        height = data.height;
        depth = data.depth;
    }

    @Override
    public long id() {
        return id;
    }

    public Long assemblyId() {
        return assemblyId;
    }

    public Long dressingId() {
        return dressingId;
    }

    public Long defaultShadeCategoryId() {
        return defaultShadeCategoryId;
    }

    @Override
    public <T> List<T> overridableTargets(ModifiableType type, String... names) {
        // Any type but SHADES selects the assembly locations.
        return Modifiable.targetsNamed(type == ModifiableType.SHADES ? zones : locations, names);
    }

    @Override
    public AssemblyLocation parentLocation() {
        // Null marks an object placed on nothing; Accessory returns its location instead.
        return null;
    }

    public String internalReference() {
        return internalReference;
    }

    public String rawReference() {
        // Returns the reference field exactly as stored.
        return reference;
    }

    /** Filled before building a {@link Furniture}, which copies it. */
    public static final class FurnitureTempData {
        public long id;
        public String name;
        public String reference;
        public long parentId;
        public long catalogId;
        public Long assemblyId;
        public Long dressingId;
        public Long defaultShadeCategoryId;
        public String internalReference;
        public double width;
        public double height;
        public double depth;
    }
}
