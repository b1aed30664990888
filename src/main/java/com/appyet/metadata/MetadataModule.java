/*
 * Gson fills one MetadataModules entry, matching JSON keys to field names.
 */
package com.appyet.metadata;

public class MetadataModule {
    public long Id;
    public String Guid;
    public String Name;
    public String Layout;
}
