package app.media.core;

import java.util.List;

import app.media.model.items.MediaItem;

/** The media that is playing, and the list it came from. */
public class MediaState {
    public MediaItem current;
    public List<MediaItem> items;
}
