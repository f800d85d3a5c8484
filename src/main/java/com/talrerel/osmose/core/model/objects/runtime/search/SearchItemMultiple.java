/*
 * A category entry owning the tag entries listed right after it; addChoices numbers them from the
 * group's own position, and loadSelection pushes one id set down to every one of them.
 */
package com.talrerel.osmose.core.model.objects.runtime.search;

import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.ServerTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** A group of tags of one category, with an "all" entry; its choices follow it. */
public class SearchItemMultiple extends SearchItem {

    public final Catalog catalog;
    public final String allLabel;
    public final String category;
    private final List<SearchItemBasic> subItems = new ArrayList<>();

    public SearchItemMultiple(Catalog catalog, String allLabel, String category, int position) {
        super(position);
        this.catalog = catalog;
        this.allLabel = allLabel;
        this.category = category;
    }

    public void addChoices(List<ServerTag> tags) {
        for (ServerTag tag : tags) {
            // Positions continue from the group's: with the group at 4 and two choices already
            // added, the next choice gets 4 + 2 + 1 = 7, and a later call appends after them.
            subItems.add(new SearchItemBasic(tag, position + subItems.size() + 1));
        }
    }

    public List<SearchItemBasic> subItems() {
        // Returns the live list, so callers' changes show here.
        return subItems;
    }

    public void loadSelection(Set<Long> tagIds) {
        for (SearchItemBasic item : subItems) {
            item.loadSelection(tagIds);
        }
    }
}
