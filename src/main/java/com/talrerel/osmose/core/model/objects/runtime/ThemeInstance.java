/*
 * Tracks the theme chosen for a configuration and, separately, the parts applied, keyed by the
 * PartInstance each part reports as its relationship. Applying a part where another already sits
 * replaces it, and the LinkedHashMap keeps the order in which each instance was first filled.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Theme;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The theme applied to a configuration, if any, and the parts applied by the place they are applied at.
 */
public class ThemeInstance {

    private Theme theme;
    final Map<PartInstance, BasePart<?, ?>> parts = new LinkedHashMap<>();

    public Theme theme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    /** Returns false when the part was already applied there. */
    public boolean applyPart(BasePart<?, ?> part) {
        // put returns the part previously at that instance; the result is false only when that is
        // this very object (identity, not equals), e.g. applying one object twice.
        return parts.put(part.relationship(), part) != part;
    }

    public java.util.Collection<BasePart<?, ?>> parts() {
        return parts.values();
    }

    public BasePart<?, ?> part(PartInstance instance) {
        return parts.get(instance);
    }

    public void clearTarget(Modifiable.ModifiableType type, PartInstance instance) {
        parts.remove(instance);
    }
}
