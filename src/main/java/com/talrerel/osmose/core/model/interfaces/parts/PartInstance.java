/*
 * Builds a value that tells where a part is applied in a configuration: a location (parent object
 * id, anchor name, material targets) and a compatibility (dressing or assembly id, with zone or
 * location id). The zone overload fills the targets from the zone's materials and uses the
 * dressing id. The location overload leaves the targets empty and uses the assembly id. Every
 * built instance is a Placed compared field by field, so two builds from the same inputs are equal
 * and hash alike, which makes them usable as map keys and in set lookups.
 */
package com.talrerel.osmose.core.model.interfaces.parts;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.Zone;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A place of a configuration where a part is applied: where it sits and what it is compatible with.
 */
public interface PartInstance {

    PartLocation location();

    PartCompatibility compatibility();

    /**
     * The anchor is the parent location's name, or null when the modifiable has no parent
     * location.
     */
    static PartInstance from(Configuration configuration, Modifiable modifiable, Zone zone) {
        return from(configuration, new PartLocation(modifiable.id(),
                modifiable.parentLocation() != null ? modifiable.parentLocation().name() : null,
                PartTarget.from(zone.materialIds())),
                new PartCompatibility(configuration.furniture().dressingId(), zone.id()));
    }

    /**
     * Targets are a new, empty list, and the source id is the furniture's assembly id rather than
     * its dressing id.
     */
    static PartInstance from(Configuration configuration, Modifiable modifiable, AssemblyLocation location) {
        return from(configuration, new PartLocation(modifiable.id(), location.name(), new ArrayList<>()),
                new PartCompatibility(configuration.furniture().assemblyId(), location.id()));
    }

    /**
     * The configuration argument is not read; every instance is a Placed.
     */
    static PartInstance from(Configuration configuration, PartLocation location, PartCompatibility compatibility) {
        return new Placed(location, compatibility);
    }

    /** Equal when at the same location with the same compatibility. */
    final class Placed implements PartInstance {
        private final PartLocation location;
        private final PartCompatibility compatibility;

        Placed(PartLocation location, PartCompatibility compatibility) {
            this.location = location;
            this.compatibility = compatibility;
        }

        @Override
        public PartLocation location() {
            return location;
        }

        @Override
        public PartCompatibility compatibility() {
            return compatibility;
        }

        @Override
        public boolean equals(Object other) {
            // Both halves must match; for example, the same location with a different targetId
            // gives false.
            return other instanceof Placed && location.equals(((Placed) other).location)
                    && compatibility.equals(((Placed) other).compatibility);
        }

        @Override
        public int hashCode() {
            return Objects.hash(location, compatibility);
        }
    }

    /** A material of a zone. */
    final class PartTarget {
        public final String name;

        PartTarget(String name) {
            this.name = name;
        }

        /**
         * Keeps the given order and duplicates, so materials "a","b" and "b","a" make unequal
         * target lists.
         */
        public static List<PartTarget> from(String... names) {
            List<PartTarget> targets = new ArrayList<>();
            for (String name : names) {
                targets.add(new PartTarget(name));
            }
            return targets;
        }

        @Override
        public boolean equals(Object other) {
            // The name must not be null, since equals and hashCode both call methods on it.
            return other instanceof PartTarget && name.equals(((PartTarget) other).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    /**
     * The value of where a part sits. Targets are compared as an ordered list, and parentId and
     * anchor may be null.
     */
    final class PartLocation {
        public final Long parentId;
        public final String anchor;
        public final List<PartTarget> targets;

        public PartLocation(Long parentId, String anchor, List<PartTarget> targets) {
            this.parentId = parentId;
            this.anchor = anchor;
            this.targets = targets;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof PartLocation && Objects.equals(parentId, ((PartLocation) other).parentId)
                    && Objects.equals(anchor, ((PartLocation) other).anchor)
                    && Objects.equals(targets, ((PartLocation) other).targets);
        }

        @Override
        public int hashCode() {
            return Objects.hash(parentId, anchor, targets);
        }
    }

    /** The dressing or assembly ({@code sourceId}) and its zone or location ({@code targetId}). */
    final class PartCompatibility {
        /**
         * sourceId is boxed, may be null and is compared with Objects.equals; targetId is
         * primitive and is compared with ==.
         */
        public final Long sourceId;
        public final long targetId;

        public PartCompatibility(Long sourceId, long targetId) {
            this.sourceId = sourceId;
            this.targetId = targetId;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof PartCompatibility && Objects.equals(sourceId, ((PartCompatibility) other).sourceId)
                    && targetId == ((PartCompatibility) other).targetId;
        }

        @Override
        public int hashCode() {
            // Boxing targetId here keeps the hash consistent with equals.
            return Objects.hash(sourceId, targetId);
        }
    }
}
