/*
 * A named anchor on an assembly where an accessory sits, with guidance text for the accessory's
 * shades chooser and its coordinates. The static helper turns a list of locations into part
 * targets keyed by location id.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.interfaces.parts.PartInstance.PartTarget;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A location of an assembly where an accessory is placed.
 */
public class AssemblyLocation extends BaseTarget {

    private final String zonesGuidance;
    /** Where an accessory is anchored, in centimetres from the furniture's origin. */
    public final float x;
    public final float y;
    public final float z;

    public AssemblyLocation(long id, String name, String zonesGuidance) {
        // Without coordinates the location sits at the origin, 0, 0, 0.
        this(id, name, zonesGuidance, 0f, 0f, 0f);
    }

    public AssemblyLocation(long id, String name, String zonesGuidance, float x, float y, float z) {
        super(id, name);
        this.zonesGuidance = zonesGuidance;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The title of the shades chooser of an accessory placed here. */
    public String zonesGuidance() {
        return zonesGuidance;
    }

    /** The target of each location, by location id; with a filter, only the locations it names. */
    public static Map<Long, List<PartTarget>> filterOverridableTargets(List<AssemblyLocation> locations,
                                                                       List<String> filter) {
        Map<Long, List<PartTarget>> result = new LinkedHashMap<>();
        for (AssemblyLocation location : locations) {
            // A null or empty filter keeps every location; otherwise only names the filter
            // contains, e.g. filter [top] drops a location named side. Entries follow the input
            // order.
            if (filter == null || filter.isEmpty() || filter.contains(location.name())) {
                // Two locations with the same id collapse into one entry, the later one winning.
                result.put(location.id(), PartTarget.from(location.name()));
            }
        }
        return result;
    }
}
