package com.talrerel.osmose.core.model.interfaces.parts;

/**
 * A place of a configuration where a part is applied.
 */
public interface PartInstance {
}
