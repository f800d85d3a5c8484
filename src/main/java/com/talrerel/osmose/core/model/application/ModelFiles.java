/*
 * Maps a document to its downloaded file in one folder, by the last segment of its URL.
 */
package com.talrerel.osmose.core.model.application;

import com.talrerel.osmose.core.model.objects.server.Document;

import java.io.File;

/**
 * The folder where the catalog's documents are downloaded.
 */
public class ModelFiles {

    public final File directory;

    public ModelFiles(File directory) {
        this.directory = directory;
    }

    /** The downloaded copy of the document when there is one, else its URL. */
    public String filePathOrUrl(Document document) {
        String url = document.url();
        // For a URL ending in "/docs/a.pdf", the file looked for is "a.pdf"; a URL with no slash
        // uses the whole URL as the name.
        File file = new File(directory, url.substring(url.lastIndexOf('/') + 1));
        return file.isFile() ? file.getAbsolutePath() : url;
    }
}
