/*
 * Describes objects that expose typed targets and an optional parent location, with a helper that
 * filters targets by name.
 */
package com.talrerel.osmose.core.model.interfaces;

import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An object of a configuration whose zones take shades and whose assembly locations take accessories.
 */
public interface Modifiable {

    enum ModifiableType {
        ACCESSORIES,
        SHADES
    }

    long id();

    /** The targets of the given type; with names, only the targets of those names. */
    <T> List<T> overridableTargets(ModifiableType type, String... names);

    /** The location this object is placed at, or null. */
    AssemblyLocation parentLocation();

    /**
     * Keeps every target when no names are given. The unchecked cast leaves the element type to
     * the caller, so a wrong T fails only where the elements are read.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> targetsNamed(List<? extends BaseTarget> targets, String... names) {
        List<T> result = new ArrayList<>();
        for (BaseTarget target : targets) {
            if (names.length == 0 || Arrays.asList(names).contains(target.name())) {
                result.add((T) target);
            }
        }
        return result;
    }
}
