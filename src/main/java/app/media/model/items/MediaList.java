/*
 * Holds a growable list of media items, which starts empty.
 */
package app.media.model.items;

import java.util.ArrayList;

public class MediaList {
    public ArrayList<MediaItem> items = new ArrayList<>();
}
