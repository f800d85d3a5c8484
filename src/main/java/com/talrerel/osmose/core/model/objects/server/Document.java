/*
 * Pairs a server file's URL with the type of object it is attached to; both are fixed at
 * construction and returned as given.
 */
package com.talrerel.osmose.core.model.objects.server;

/**
 * A file of the catalog server, attached to an object of the given type.
 */
public class Document {

    private final String fileableType;
    private final String url;

    public Document(String fileableType, String url) {
        this.fileableType = fileableType;
        this.url = url;
    }

    public String fileableType() {
        return fileableType;
    }

    public String url() {
        return url;
    }
}
