package com.appyet.metadata;

public class MetadataTheme {
    /** DARK, or anything else for light. */
    public String PrimaryBgColor;
}
