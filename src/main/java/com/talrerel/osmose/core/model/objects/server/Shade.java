package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory;

/**
 * A shade: a part applied to a zone of a furniture.
 */
public class Shade extends BasePart<Shade, ShadeCategory> {

    public Shade(long id, String name, Photo photo) {
        super(id, name, photo);
    }
}
