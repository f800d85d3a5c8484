/*
 * Two project orderings; Model starts with NAME.
 */
package com.talrerel.osmose.core.model.enums.project;

/**
 * How the user's projects are listed.
 */
public enum ProjectSorting {
    NAME,
    DATE
}
