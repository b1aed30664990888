package app.media.model.items;

public class MediaItem {
    public String title;
    /** image, video or audio. */
    public String type;
    public String imageLink;
    public String mediaLink;
    /** Utils.hash of imageLink: the key of its cached file. */
    public String imageHash;
}
