package com.appyet.metadata;

import java.util.List;

/**
 * The app's metadata, as read from assets/metadata.json.
 */
public class Metadata {
    public MetadataTheme Theme;
    public List<MetadataModule> MetadataModules;
    public List<MetadataModuleMedia> MetadataModuleMedias;
}
