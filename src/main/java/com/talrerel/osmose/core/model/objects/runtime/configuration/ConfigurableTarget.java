/*
 * Pairs a configuration with one of its targets, typed by T, as two final public fields set at
 * construction.
 */
package com.talrerel.osmose.core.model.objects.runtime.configuration;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;

/**
 * A zone or assembly location of a configuration that a chooser can target.
 */
public class ConfigurableTarget<T> {

    public final Configuration configuration;
    public final T target;

    public ConfigurableTarget(Configuration configuration, T target) {
        this.configuration = configuration;
        this.target = target;
    }
}
