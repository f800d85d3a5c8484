package com.talrerel.osmose.core.model.configuration;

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
    public static List<String> BANNER_CATEGORIES_FOR_CHOOSER = Collections.emptyList();

    private ModelConfiguration() {
    }
}
