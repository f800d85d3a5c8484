package com.talrerel.osmose.core.model.objects.server;

/**
 * A part of the catalog (accessory, shade) that can be applied to a furniture.
 */
public abstract class BasePart<P extends BasePart<P, C>, C> implements Comparable<BasePart<?, ?>> {

    public abstract Photo photo();
}
