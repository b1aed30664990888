package app.media.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** The app's folder of cached images, one file a key. */
public class ImageFileCache {
    public final File dir;

    public ImageFileCache(Context context) {
        dir = new File(context.getCacheDir(), "images");
    }

    public Uri getUri(String key) {
        return Uri.fromFile(new File(dir, key));
    }
}
