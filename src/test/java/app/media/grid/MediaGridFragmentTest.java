package app.media.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pointsprizes.cash.rewards.gift.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.model.items.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class MediaGridFragmentTest {
    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    private MediaGridFragment start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return fragment();
    }

    private MediaGridFragment fragment() {
        return (MediaGridFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.media_item_title)).getText().toString();
    }

    /** What the cell's thumbnail loads, as its controller tells it. */
    private static String thumb(View cell) {
        return ((SimpleDraweeView) cell.findViewById(R.id.media_item_thumb)).getController().toString();
    }

    @Test
    public void gridShowsTheModulesMediaInMetadataOrder() {
        MediaGridFragment fragment = start();

        assertEquals("Gallery", controller.get().getSupportActionBar().getTitle());
        List<String> titles = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (MediaItem item : fragment.items) {
            titles.add(item.title);
            types.add(item.type);
        }
        assertEquals(Arrays.asList("Harbour at dawn", "City walk", "Morning news", "Local sketch", "Old reel",
                "Market day", "River", "Evening talk"), titles);
        assertEquals(Arrays.asList("image", "video", "audio", "image", null, "image", "video", "audio"), types);
        assertEquals("https://example.com/media/harbour.jpg", fragment.items.get(0).imageLink);
        // The header row fills the first three positions; the cells follow.
        assertEquals("Harbour at dawn", title(fragment.gridView.getChildAt(3)));
        assertEquals("Local sketch", title(fragment.gridView.getChildAt(6)));
        assertEquals(View.GONE, fragment.errorView.getVisibility());

        // An http link tries the cached file first and the network second; another link gets the pixel.
        String http = thumb(fragment.gridView.getChildAt(3));
        String cached = app.imageFileCache.getUri(fragment.items.get(0).imageHash).toString();
        assertTrue(http.indexOf(cached) < http.indexOf("uri=https://example.com/media/harbour.jpg"));
        assertTrue(http.contains("resizeOptions=106x106"));
        String local = thumb(fragment.gridView.getChildAt(6));
        assertTrue(local.contains("uri=asset:///html/pixel.png"));
    }
}
