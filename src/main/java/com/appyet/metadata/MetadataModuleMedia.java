package com.appyet.metadata;

public class MetadataModuleMedia {
    public long ModuleId;
    public String Title;
    /** I for image, V for video, A for audio. */
    public String Type;
    public String ImgLink;
    public String MediaLink;
}
