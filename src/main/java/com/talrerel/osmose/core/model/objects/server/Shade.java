/*
 * A catalog shade part adding only its model type and a copy method, which rebuilds it from id,
 * name and photo and then places it at the given instance through BasePart's placed.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory;

/**
 * A shade: a part applied to a zone of a furniture.
 */
public class Shade extends BasePart<Shade, ShadeCategory> {

    public Shade(long id, String name, Photo photo) {
        super(id, name, photo);
    }

    @Override
    public ModelType partType() {
        return ModelType.shade;
    }

    @Override
    public Shade copyWithoutRuntimeInfo(PartInstance instance) {
        return placed(new Shade(id(), name(), photo()), instance);
    }
}
