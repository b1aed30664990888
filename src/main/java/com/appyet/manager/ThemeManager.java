/*
 * Keeps the metadata theme, which screens read to choose dark or light.
 */
package com.appyet.manager;

import com.appyet.metadata.MetadataTheme;

public class ThemeManager {
    public MetadataTheme theme;

    public ThemeManager(MetadataTheme theme) {
        this.theme = theme;
    }
}
