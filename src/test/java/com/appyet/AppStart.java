package com.appyet;

import android.view.View;
import android.widget.TextView;

import com.appyet.activity.MainActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pointsprizes.cash.rewards.gift.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.grid.MediaGridFragment;

/**
 * The app's start, not a test (the default test run leaves it out): the host starts the launcher
 * activity, and this prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        MediaGridFragment fragment = (MediaGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            View cell = fragment.adapter.getView(i, null, fragment.gridView);
            TextView title = cell.findViewById(R.id.media_item_title);
            SimpleDraweeView thumb = cell.findViewById(R.id.media_item_thumb);
            // What the thumbnail loads: each image request's link, in the order that it is tried.
            Set<String> links = new LinkedHashSet<>();
            Matcher uri = Pattern.compile("uri=([^,]+)").matcher(String.valueOf(thumb.getController()));
            while (uri.find())
                links.add(uri.group(1));
            System.out.println(title.getText() + ": " + String.join(" then ", links));
        }
    }
}
