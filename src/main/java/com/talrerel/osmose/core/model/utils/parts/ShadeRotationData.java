/*
 * Pairs one rotation value with the zones it applies to. The target list is final and starts
 * empty, so callers add to it in place.
 */
package com.talrerel.osmose.core.model.utils.parts;

import java.util.ArrayList;
import java.util.List;

/**
 * A rotation of the shades of some zones, in degrees.
 */
public class ShadeRotationData {

    /**
     * Degrees, per the class doc.
     */
    public float newRotationOffset;
    public final List<ShadeRotationTarget> rotations = new ArrayList<>();

    /** A zone ({@code zoneId}), or every zone when null, of the object {@code parentId}. */
    public static class ShadeRotationTarget {
        public final Long zoneId;
        public final Long parentId;

        /**
         * Either id may be null, since both are boxed Longs.
         */
        public ShadeRotationTarget(Long zoneId, Long parentId) {
            this.zoneId = zoneId;
            this.parentId = parentId;
        }
    }
}
