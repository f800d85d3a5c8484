/*
 * A single search tag with id, name and optional category, and a nested group type collecting the
 * tags of one category. Both extend ServerTagBase, so singles and groups sort together by name.
 */
package com.talrerel.osmose.core.model.objects.server;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag of shades, in a category or alone.
 */
public class ServerTag extends ServerTagBase {

    private final long id;
    private final String name;
    private final String category;

    public ServerTag(long id, String name, String category) {
        this.id = id;
        this.name = name;
        this.category = category;
    }

    public long id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public TagType type() {
        return TagType.SINGLE;
    }

    public boolean isCategorized() {
        // A null or zero-length category counts as uncategorized.
        return category != null && !category.isEmpty();
    }

    public String categoryOrName() {
        // An uncategorized tag falls back to its own name, so it heads a group of its own.
        return isCategorized() ? category : name;
    }

    /** The tags of one category. */
    public static class ServerTags extends ServerTagBase {
        private final List<ServerTag> tags = new ArrayList<>();

        /**
         * A group always starts with one tag, so tags.get(0) in category has an element; the first
         * tag's category names the group.
         */
        public ServerTags(ServerTag tag) {
            tags.add(tag);
        }

        public void add(ServerTag tag) {
            tags.add(tag);
        }

        public String category() {
            return tags.get(0).categoryOrName();
        }

        public List<ServerTag> tags() {
            return tags;
        }

        @Override
        public String name() {
            return category();
        }

        @Override
        public TagType type() {
            return TagType.GROUP;
        }
    }
}
