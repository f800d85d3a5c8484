/*
 * Holds the id, title and text of an information entry, all fixed at construction; the id is a
 * string, unlike the long ids of catalog objects.
 */
package com.talrerel.osmose.core.model.objects.server;

/**
 * The information a point of interest of a catalog opens.
 */
public class PointOfInformation {

    private final String id;
    private final String title;
    private final String text;

    public PointOfInformation(String id, String title, String text) {
        this.id = id;
        this.title = title;
        this.text = text;
    }

    public String id() {
        return id;
    }

    public String title() {
        return title;
    }

    public String text() {
        return text;
    }
}
