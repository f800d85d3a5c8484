/*
 * Holds a shades chooser's filter state: a set of selected tag ids per group position, kept in
 * ascending position order by the TreeMap, plus free text. copy gives an independent snapshot with
 * fresh id sets, and simplifiedOutput reduces the state to the non-empty groups and trimmed text
 * that ShadeSearchOutput matches against.
 */
package com.talrerel.osmose.core.model.objects.runtime.search.shades;

import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Zone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The search of a shades chooser: the tags selected in each group (by the group's position) and a text.
 */
public class ShadeSearch {

    private final Map<Integer, Set<Long>> selectedTags = new TreeMap<>();
    private String searchString = "";

    public Set<Long> selectedTagIdsForGroup(int position) {
        Set<Long> ids = selectedTags.get(position);
        // A group with no entry reads as an immutable empty set rather than null.
        return ids != null ? ids : Collections.emptySet();
    }

    public void selectTags(int position, Set<Long> tagIds) {
        // Stores the caller's set itself and replaces any earlier set for that position.
        selectedTags.put(position, tagIds);
    }

    public String currentSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public ShadeSearch copy() {
        ShadeSearch copy = new ShadeSearch();
        // Each id set is copied into a new HashSet, so later changes to either search's sets do
        // not reach the other.
        selectedTags.forEach((position, ids) -> copy.selectTags(position, new java.util.HashSet<>(ids)));
        copy.searchString = searchString;
        return copy;
    }

    public ShadeSearchOutput simplifiedOutput() {
        List<Set<Long>> groups = new ArrayList<>();
        for (Set<Long> ids : selectedTags.values()) {
            // Empty groups are dropped so they do not restrict the match; positions 1:{5} and 2:{}
            // give the single group {5}.
            if (!ids.isEmpty()) {
                groups.add(ids);
            }
        }
        // Trimming makes text of only spaces count as no text in isEmpty.
        return new ShadeSearchOutput(groups, searchString.trim());
    }

    /** A shade matches when it has a tag of every group and its name holds the text. */
    public static class ShadeSearchOutput {
        public final List<Set<Long>> tagGroups;
        public final String searchString;

        public ShadeSearchOutput(List<Set<Long>> tagGroups, String searchString) {
            this.tagGroups = tagGroups;
            this.searchString = searchString;
        }

        public static ShadeSearchOutput empty() {
            return new ShadeSearchOutput(Collections.emptyList(), "");
        }

        public boolean isEmpty() {
            return tagGroups.isEmpty() && searchString.isEmpty();
        }

        /** A search narrows only the filterable zones; the others are left out while it is active. */
        public boolean matchesSection(BaseTarget section) {
            // With an empty search every section matches; otherwise only a Zone with its
            // filterable flag set does, so an AssemblyLocation never does.
            return isEmpty() || section instanceof Zone && ((Zone) section).filterable();
        }
    }
}
