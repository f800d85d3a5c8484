/*
 * A dressing zone naming the materials a shade covers, with flags for search filtering, applying
 * everywhere and rotation steps. The static helper turns zones into part targets of their
 * materials, keyed by zone id.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartTarget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A zone of a dressing: its materials take a shade.
 */
public class Zone extends BaseTarget {

    private final String[] materialIds;
    private final boolean filterable;
    private final boolean autoApplyEverywhere;
    private final boolean hasRotationIncrement;

    public Zone(long id, String name, String[] materialIds, boolean filterable, boolean autoApplyEverywhere,
                boolean hasRotationIncrement) {
        super(id, name);
        this.materialIds = materialIds;
        this.filterable = filterable;
        this.autoApplyEverywhere = autoApplyEverywhere;
        this.hasRotationIncrement = hasRotationIncrement;
    }

    public String[] materialIds() {
        // Returns the array itself, so changes by the caller show here.
        return materialIds;
    }

    public boolean filterable() {
        return filterable;
    }

    public boolean autoApplyEverywhere() {
        return autoApplyEverywhere;
    }

    public boolean hasRotationIncrement() {
        return hasRotationIncrement;
    }

    /** The materials of each zone, by zone id; with a filter, only the materials it names. */
    public static Map<Long, List<PartTarget>> filterOverridableTargets(List<Zone> zones, List<String> filter) {
        Map<Long, List<PartTarget>> result = new LinkedHashMap<>();
        for (Zone zone : zones) {
            List<String> kept = new ArrayList<>();
            for (String material : zone.materialIds) {
                // A null or empty filter keeps every material; otherwise only those the filter
                // lists, e.g. materials [a, b] with filter [b] keep [b].
                if (filter == null || filter.isEmpty() || filter.contains(material)) {
                    kept.add(material);
                }
            }
            // Every zone gets an entry even when no material survives the filter; it then maps to
            // targets built from an empty array.
            result.put(zone.id(), PartTarget.from(kept.toArray(new String[0])));
        }
        return result;
    }
}
