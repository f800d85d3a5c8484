package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.objects.server.Theme;

/**
 * The theme applied to a configuration, if any.
 */
public class ThemeInstance {

    private Theme theme;

    public Theme theme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}
