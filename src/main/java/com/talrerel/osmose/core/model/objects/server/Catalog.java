package com.talrerel.osmose.core.model.objects.server;

/**
 * A catalog of the server; its texts are read in the language of its translation choice.
 */
public class Catalog {

    public final long id;
    public final String name;
    public final String translationChoice;

    public Catalog(long id, String name, String translationChoice) {
        this.id = id;
        this.name = name;
        this.translationChoice = translationChoice;
    }
}
