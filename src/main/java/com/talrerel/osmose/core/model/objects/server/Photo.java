/*
 * Wraps the server document holding a photo; asDocument returns that same document.
 */
package com.talrerel.osmose.core.model.objects.server;

/**
 * A photo of a catalog object.
 */
public class Photo {

    private final Document document;

    public Photo(Document document) {
        this.document = document;
    }

    public Document asDocument() {
        return document;
    }
}
