/*
 * A single-constant enum for the 3D mode, holding only AR.
 */
package com.talrerel.osmose.core.model.enums.enums_3d;

public enum Mode3d {
    AR
}
