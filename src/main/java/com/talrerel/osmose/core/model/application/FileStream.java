/*
 * Appends text to a file and creates the file if it is absent; each call opens and closes the
 * file.
 */
package com.talrerel.osmose.core.model.application;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * A text file written by appending.
 */
public class FileStream {

    public final File file;

    public FileStream(File file) {
        this.file = file;
    }

    public void append(String text) {
        try {
            // Text is always written as UTF-8. I/O failures come out as UncheckedIOException, so
            // callers need no checked handling.
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
