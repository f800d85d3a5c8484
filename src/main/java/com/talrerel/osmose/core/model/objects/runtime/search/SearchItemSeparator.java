package com.talrerel.osmose.core.model.objects.runtime.search;

/**
 * A search panel entry carrying only its position, with no data of its own.
 */
public class SearchItemSeparator extends SearchItem {

    public SearchItemSeparator(int position) {
        super(position);
    }
}
