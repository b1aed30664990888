/*
 * Tests the media grid through Robolectric, as MainActivity starts it. Each test calls start,
 * which runs the activity through its lifecycle and returns the fragment in main_container, then
 * checks the items, cells, theme, refresh, toolbar, rotation, saved flags, back press, ad slot and
 * tracking. Several tests change the application's metadata, theme or current module before start,
 * and those changes shape what the fragment builds.
 */
package app.media.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.pointsprizes.cash.rewards.gift.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.model.items.MediaItem;
import common.ui.unit.UnitConverter;

@RunWith(RobolectricTestRunner.class)
public class MediaGridFragmentTest {
    /**
     * These are the same application fields that MainActivity and the fragment read, so changing
     * them before start steers the screen.
     */
    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    private MediaGridFragment start() {
        // setup runs create, start, postCreate, resume and visible, so the fragment already has
        // its view when it is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return fragment();
    }

    /**
     * The fragment is looked up each time because after recreate the one in main_container is a
     * new instance.
     */
    private MediaGridFragment fragment() {
        return (MediaGridFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.media_item_title)).getText().toString();
    }

    /** What the cell's thumbnail loads, as its controller tells it. */
    private static String thumb(View cell) {
        // The controller's text lists its image requests in order, and the assertions search it as
        // a string.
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
        // Types follow item order, and the fifth item has no type.
        assertEquals(Arrays.asList("image", "video", "audio", "image", null, "image", "video", "audio"), types);
        assertEquals("https://example.com/media/harbour.jpg", fragment.items.get(0).imageLink);
        // The header row fills the first three positions; the cells follow.
        assertEquals("Harbour at dawn", title(fragment.gridView.getChildAt(3)));
        // Position 6 less the three header positions gives the fourth cell, Local sketch, whose
        // link is the one checked below for the pixel.
        assertEquals("Local sketch", title(fragment.gridView.getChildAt(6)));
        assertEquals(View.GONE, fragment.errorView.getVisibility());

        // An http link tries the cached file first and the network second; another link gets the pixel.
        String http = thumb(fragment.gridView.getChildAt(3));
        // imageHash names the cached file, so its file uri is what the first request should load.
        String cached = app.imageFileCache.getUri(fragment.items.get(0).imageHash).toString();
        assertTrue(http.indexOf(cached) < http.indexOf("uri=https://example.com/media/harbour.jpg"));
        assertTrue(http.contains("resizeOptions=106x106"));
        String local = thumb(fragment.gridView.getChildAt(6));
        assertTrue(local.contains("uri=asset:///html/pixel.png"));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void moduleMissingFromTheMetadataGetsAnEmptyGrid() {
        // Changing only the first module's guid before start is enough to leave the fragment with
        // no items.
        app.metadata.MetadataModules.get(0).Guid = "renamed";
        assertTrue(start().items.isEmpty());
    }

    @Test
    public void themePicksDarkOrLightCellsAndFooter() {
        app.themeManager.theme.PrimaryBgColor = "DARK";
        MediaGridFragment dark = start();
        assertEquals(R.layout.media_grid_item2_dark, dark.adapter.layoutResourceId);
        assertEquals(app.getColor(R.color.theme_dark_footer), dark.errorView.getSubtitleColor());
        // Only the exact upper-case DARK picks the dark cells and footer; lower-case dark falls
        // back to light.
        app.themeManager.theme.PrimaryBgColor = "dark";
        MediaGridFragment light = start();
        assertEquals(R.layout.media_grid_item2_light, light.adapter.layoutResourceId);
        assertEquals(app.getColor(R.color.theme_light_footer), light.errorView.getSubtitleColor());
    }

    @Test
    public void cardMagazineThumbnailsAreScreenWideSquares() {
        // Module 2's layout is expected to give square thumbnails as wide as the screen.
        app.navigation.currentModule = app.dataManager.getModule(2);
        MediaGridFragment fragment = start();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, fragment.thumbSize.width);
        assertEquals(width, fragment.thumbSize.height);
    }

    @Test
    public void tappingACellShowsItsPosition() {
        MediaGridFragment fragment = start();
        // The toast shows the raw grid position passed in, counting the header positions, not an
        // index into the items.
        fragment.gridView.performItemClick(fragment.gridView.getChildAt(4), 4, 0);
        assertEquals("You Clicked at 4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshStartsOnlyAtTheTopAndEnds() {
        MediaGridFragment fragment = start();
        MultiSwipeRefreshLayout swipe = fragment.swipeRefresh;
        int startMargin = app.getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin);
        // The refresh spinner starts below the action bar: the dimen margin plus the action bar
        // height.
        assertEquals(startMargin + fragment.getActionBarSize(), swipe.getProgressViewStartOffset());
        assertTrue(swipe.isEnabled());
        // At the top no swipeable child can scroll up, so a pull is allowed.
        assertFalse(swipe.canChildScrollUp());

        fragment.gridView.setSelection(10);
        // Selecting position 10 leaves the top, and idling the main looper lets the scroll
        // callbacks run, which disable the swipe.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isEnabled());
        assertTrue(swipe.canChildScrollUp());
        // With the grid gone, a pull may start on the empty-state container.
        fragment.gridView.setVisibility(View.GONE);
        fragment.getView().findViewById(R.id.media_empty_container).setVisibility(View.VISIBLE);
        assertFalse(swipe.canChildScrollUp());

        swipe.setRefreshing(true);
        fragment.onRefresh();
        // onRefresh must stop the spinner within one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void toolbarHidesOnScrollUpAndComesBackOnScrollDownOrResume() {
        MediaGridFragment fragment = start();
        Toolbar toolbar = controller.get().toolbar;
        fragment.onUpOrCancelMotionEvent(ScrollState.UP);
        assertEquals(-toolbar.getHeight(), toolbar.getTranslationY(), 0);
        // A height above zero shows that hiding really moved the toolbar.
        assertTrue(toolbar.getHeight() > 0);
        fragment.onUpOrCancelMotionEvent(ScrollState.DOWN);
        assertEquals(0, toolbar.getTranslationY(), 0);

        fragment.onUpOrCancelMotionEvent(ScrollState.UP);
        // A pause and resume bring a hidden toolbar back.
        controller.pause().resume();
        assertEquals(0, toolbar.getTranslationY(), 0);
    }

    @Test
    public void rotationWorksOutTheHeaderAgain() {
        MediaGridFragment fragment = start();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // After rotation the header is sized again: its height is 8 dp less than the action bar,
        // and its minimum height is the full action bar size.
        assertEquals(fragment.getActionBarSize() - UnitConverter.dpToPx(app, 8), fragment.headerView.getLayoutParams().height);
        assertEquals(fragment.getActionBarSize(), fragment.headerView.getMinimumHeight());
    }

    @Test
    public void pauseFlagsSurviveRecreation() {
        MediaGridFragment fragment = start();
        // The defaults are no pause while scrolling and a pause while flinging.
        assertFalse(fragment.pauseOnScroll);
        assertTrue(fragment.pauseOnFling);
        fragment.pauseOnScroll = true;
        fragment.pauseOnFling = false;
        // recreate builds a new fragment, so the flipped flags must come back from saved state and
        // are read through fragment().
        controller.recreate();
        assertTrue(fragment().pauseOnScroll);
        assertFalse(fragment().pauseOnFling);
    }

    @Test
    public void backIsHandedToTheFragmentAndGoesOn() {
        start();
        // The fragment passes the back press to its ad manager without taking it, so the activity
        // goes on and finishes.
        controller.get().onBackPressed();
        assertTrue(logs("AdViewManager").contains("onBackPressed FeedArticleList"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void adSlotFollowsTheFragmentAndTheScreenIsTracked() {
        MediaGridFragment fragment = start();
        // The ad manager is set up on the admob_media container inside the fragment's view.
        assertSame(fragment.getView().findViewById(R.id.admob_media), fragment.adLoader.container);
        controller.pause().stop().destroy();
        // The ad calls follow the fragment's lifecycle in order, each tagged with the
        // FeedArticleList placement, and the screen is tracked exactly once.
        assertEquals(Arrays.asList("setup FeedArticleList", "start FeedArticleList", "pause FeedArticleList",
                "stop FeedArticleList", "destroy FeedArticleList"), logs("AdViewManager"));
        assertEquals(Arrays.asList("FeedArticleList"), logs("ScreenTracker"));
    }

    @Test
    public void columnOffsetIsThePositionLessTheColumnCount() {
        // Position 5 less a column count of 3 gives 2.
        assertEquals(2, MediaGridFragment.getColumnOffset(start(), 5));
    }
}
