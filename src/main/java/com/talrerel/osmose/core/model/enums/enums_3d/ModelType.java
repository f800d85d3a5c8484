/*
 * Kinds of 3D model; the constants are lower-case, so name() gives lower-case strings.
 */
package com.talrerel.osmose.core.model.enums.enums_3d;

/**
 * The kinds of 3D models; the order of the constants is the one the choosers switch on.
 */
public enum ModelType {
    furniture,
    accessory,
    shade
}
