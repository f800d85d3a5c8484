/*
 * Two modes; PartsUtils reads FORCE_AUTOAPPLY to include every rotating zone of the object.
 */
package com.talrerel.osmose.core.model.utils.parts;

/**
 * Whether a part applied to one zone also goes to the zones that take it everywhere.
 */
public enum AutoApplyMode {
    DEFAULT,
    FORCE_AUTOAPPLY
}
