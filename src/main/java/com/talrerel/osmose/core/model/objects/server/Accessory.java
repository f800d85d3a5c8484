package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.objects.server.parts.categories.AccessoryCategory;

/**
 * An accessory: a part placed at an assembly location of a furniture.
 */
public class Accessory extends BasePart<Accessory, AccessoryCategory> {

    public Accessory(long id, String name, Photo photo) {
        super(id, name, photo);
    }
}
