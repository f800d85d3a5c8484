package com.talrerel.osmose.core.model.interfaces;

/**
 * A part that carries options.
 */
public interface Optionable {
}
