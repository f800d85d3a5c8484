/*
 * Each key carries its English text, which Model.text returns unchanged.
 */
package com.talrerel.osmose.core.model.enums.application;

/**
 * Keys of the app's texts, read with Model.text().
 */
public enum Strings {
    PART_CHOOSER_DEFAULT_CATEGORY("Other"),
    SEARCH_ITEM_ALL("All"),
    SEARCH_STRING_LABEL("search"),
    ERROR_SCREENSHOT_CREATION("The screenshot could not be created"),
    SCREENSHOT_TEXT("Taking the screenshot"),
    EXPORT_FINISHED("Export finished");

    public final String text;

    /**
     * The text is fixed for each constant when the class loads.
     */
    Strings(String text) {
        this.text = text;
    }
}
