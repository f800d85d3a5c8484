/*
 * The shade kind of part category, typed to itself, built from its own temp data subclass with no
 * fields added.
 */
package com.talrerel.osmose.core.model.objects.server.parts.categories;

public class ShadeCategory extends PartCategory<ShadeCategory> {

    public ShadeCategory(ShadeCategoryTempData data) {
        super(data);
    }

    public static class ShadeCategoryTempData extends PartCategoryTempData<ShadeCategory> {
    }
}
