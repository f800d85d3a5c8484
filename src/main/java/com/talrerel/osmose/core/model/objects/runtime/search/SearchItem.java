/*
 * Base of search panel entries; each holds a position fixed once by its subclass constructor.
 */
package com.talrerel.osmose.core.model.objects.runtime.search;

/**
 * An entry of a chooser's search panel, at its position.
 */
public abstract class SearchItem {

    public final int position;

    protected SearchItem(int position) {
        this.position = position;
    }
}
