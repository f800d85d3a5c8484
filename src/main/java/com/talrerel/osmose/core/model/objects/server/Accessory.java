/*
 * An accessory part carrying its own shade zones and the assembly location it is placed at. Copies
 * keep the zones, location and categories, and the Modifiable view offers only zones, for shades.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.parts.categories.AccessoryCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * An accessory: a part placed at an assembly location of a furniture; its own zones take shades.
 */
public class Accessory extends BasePart<Accessory, AccessoryCategory> implements Modifiable {

    public final List<Zone> zones = new ArrayList<>();
    public AssemblyLocation location;

    public Accessory(long id, String name, Photo photo) {
        super(id, name, photo);
    }

    @Override
    public ModelType partType() {
        return ModelType.accessory;
    }

    @Override
    public Accessory copyWithoutRuntimeInfo(PartInstance instance) {
        // placed copies the categories and sets the instance; the copy gets a new list holding the
        // same Zone objects, and no configuration link.
        Accessory copy = placed(new Accessory(id(), name(), photo()), instance);
        copy.zones.addAll(zones);
        copy.location = location;
        return copy;
    }

    @Override
    public <T> List<T> overridableTargets(ModifiableType type, String... names) {
        // For any type but SHADES an empty list is filtered, so an accessory offers no assembly
        // locations of its own.
        return Modifiable.targetsNamed(type == ModifiableType.SHADES ? zones : new ArrayList<BaseTarget>(), names);
    }

    @Override
    public AssemblyLocation parentLocation() {
        return location;
    }
}
