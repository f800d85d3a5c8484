/*
 * Lists the banner kinds; each constant carries a mutable flag, and since an enum constant is one
 * shared instance, setting it changes it for every user of that constant.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic;

/**
 * The kinds of banner at the top of a configuration view.
 */
public enum TopBannerMode {
    BANNER,
    BANNER_MODULAR,
    BANNER_PRODUCT_CHOOSER;

    private boolean displayShadeCategoryChooser;

    public boolean displayShadeCategoryChooser() {
        return displayShadeCategoryChooser;
    }

    public void setDisplayShadeCategoryChooser(boolean displayShadeCategoryChooser) {
        this.displayShadeCategoryChooser = displayShadeCategoryChooser;
    }
}
