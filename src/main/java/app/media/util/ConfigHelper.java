package app.media.util;

import android.app.Activity;
import android.content.res.Resources;

public class ConfigHelper {
    /** The application's resources take the activity's configuration, as after a rotation. */
    public static void update(Activity activity) {
        Resources resources = activity.getApplication().getResources();
        resources.updateConfiguration(activity.getResources().getConfiguration(), resources.getDisplayMetrics());
    }
}
