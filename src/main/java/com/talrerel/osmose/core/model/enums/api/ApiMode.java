/*
 * A single-constant enum that names the API mode TALREREL.
 */
package com.talrerel.osmose.core.model.enums.api;

public enum ApiMode {
    TALREREL
}
