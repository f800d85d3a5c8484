/*
 * Static helpers on configuration parts; the one here finds which rotating zones a shade rotation
 * reaches.
 */
package com.talrerel.osmose.core.model.utils.parts;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Zone;

/**
 * Rules on the parts of configurations.
 */
public final class PartsUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private PartsUtils() {
    }

    /**
     * The rotation of the shade at the instance: the zone's own, or with forced auto-apply that of every
     * zone of its object that rotates too. Null when the zone does not rotate.
     */
    public static ShadeRotationData shadeRotationData(Configuration configuration, PartInstance instance,
                                                      boolean rotated, AutoApplyMode mode) {
        Long parentId = instance.location().parentId;
        for (Modifiable modifiable : configuration.allModifiables()) {
            // Only the modifiable whose id equals the instance's parent id is used; a null parent
            // id skips them all and gives null.
            if (parentId == null || modifiable.id() != parentId) {
                continue;
            }
            ShadeRotationData data = new ShadeRotationData();
            data.newRotationOffset = rotated ? 90f : 0f;
            for (Zone zone : modifiable.<Zone>overridableTargets(Modifiable.ModifiableType.SHADES)) {
                boolean same = zone.id() == instance.compatibility().targetId;
                // A zone counts only if it rotates, and then only if it is the instance's own
                // target or the mode forces auto-apply.
                if (zone.hasRotationIncrement() && (same || mode == AutoApplyMode.FORCE_AUTOAPPLY)) {
                    data.rotations.add(new ShadeRotationData.ShadeRotationTarget(zone.id(), parentId));
                }
            }
            // Returns on the first matching modifiable, null when none of its zones qualified.
            return data.rotations.isEmpty() ? null : data;
        }
        return null;
    }
}
