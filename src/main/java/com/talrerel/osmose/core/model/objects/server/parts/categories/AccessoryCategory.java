/*
 * The accessory kind of part category, typed to itself; its temp data subclass exists to build it,
 * and neither adds fields.
 */
package com.talrerel.osmose.core.model.objects.server.parts.categories;

public class AccessoryCategory extends PartCategory<AccessoryCategory> {

    public AccessoryCategory(AccessoryCategoryTempData data) {
        super(data);
    }

    public static class AccessoryCategoryTempData extends PartCategoryTempData<AccessoryCategory> {
    }
}
