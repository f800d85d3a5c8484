/*
 * Keeps feature switches as global static fields, all off by default except accessory categories
 * in choosers, plus a formatting helper for texts. The class cannot be instantiated.
 */
package com.talrerel.osmose.core.model.configuration;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.application.Strings;

import java.util.Collections;
import java.util.List;

/**
 * The features this build of the app has.
 */
public final class ModelConfiguration {

    public static boolean isCartEnabled;
    public static boolean isPOICButtonEnabled;
    public static boolean isConfiguratorBannerRecapEnabled;
    public static boolean isConfiguratorInAppSeparatedConfigEnabled;
    public static boolean isScreenshotGenerator;
    public static boolean areProjectsEnabled;
    public static boolean isDebugDownloadEnabled;
    public static boolean isThemeSearchEnabled;
    public static boolean areAccessoryCategoriesDisplayedInChoosers = true;
    public static boolean isConfiguratorInAppPoiEnabled;
    public static boolean isApplyEverywhereShadeToggleEnabled;
    public static boolean areInternalScreenshotsEnabled;
    public static List<String> BANNER_CATEGORIES_FOR_CHOOSER = Collections.emptyList();

    public static String capitalizedWithColon(Strings key) {
        String text = Model.instance().text(key);
        // An empty text is returned as it is. Otherwise the first letter is upper-cased and a
        // colon is appended, so "search" becomes "Search:". A Model must already exist, since this
        // reads Model.instance().
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1) + ":";
    }

    private ModelConfiguration() {
    }
}
