/*
 * A single tag entry whose selected flag is recomputed from a set of tag ids.
 */
package com.talrerel.osmose.core.model.objects.runtime.search;

import com.talrerel.osmose.core.model.objects.server.ServerTag;

import java.util.Set;

/** A tag that can be selected. */
public class SearchItemBasic extends SearchItem {

    public final ServerTag tag;
    public boolean selected;

    public SearchItemBasic(ServerTag tag, int position) {
        super(position);
        this.tag = tag;
    }

    public void loadSelection(Set<Long> tagIds) {
        // Overwrites any earlier state: true only when the tag's id is in the set, so an empty set
        // deselects.
        selected = tagIds.contains(tag.id());
    }
}
