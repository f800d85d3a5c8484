/*
 * Holds a single mutable flag, shared through Model.controller().
 */
package com.talrerel.osmose.core.model.application;

/**
 * The app's modes.
 */
public class ModelController {

    public boolean isStoreModeEnabled;
}
