/*
 * Shows one module's media entries in a three-column grid, with a spacer header under an overlaid
 * toolbar, pull-to-refresh and an ad slot. The data travels in lifecycle order. onCreate stores
 * the application context, the host activity and the thumbnail size. onViewCreated builds a
 * MediaList from the metadata entries that belong to the module named by the ModuleId argument.
 * onActivityCreated then wires the grid, the refresh layout and the ad manager and hands that list
 * to MediaAdapter. The adapter loads each thumbnail through Fresco, trying a cached file before
 * the network, while scroll callbacks toggle the toolbar and enable refresh only at the top.
 */
package app.media.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.appcompat.R;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.metadata.MetadataModule;
import com.appyet.metadata.MetadataModuleMedia;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.appyet.view.ObservableHeaderGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.media.common.Utils;
import app.media.core.AdPlacement;
import app.media.core.MediaState;
import app.media.listener.BackPressHandler;
import app.media.model.items.MediaItem;
import app.media.model.items.MediaList;
import app.media.util.AdViewManager;
import app.media.util.ConfigHelper;
import app.media.util.ImageFileCache;
import app.media.util.MetadataHelper;
import common.ui.unit.UnitConverter;

import java.util.ArrayList;
import java.util.List;

import tr.xip.errorview.ErrorView;

public class MediaGridFragment extends Fragment implements ObservableScrollViewCallbacks, BackPressHandler, SwipeRefreshLayout.OnRefreshListener {
    public MainActivity activity;
    public ApplicationContext app;
    public AdViewManager adLoader;
    public ViewGroup adContainer;
    public ErrorView errorView;
    public Module module;
    public MetadataModule metadataModule;
    /**
     * Decode size for every thumbnail request, set once in onCreate from the screen width and
     * shared by both requests of each cell.
     */
    public ResizeOptions thumbSize;
    /**
     * Shown in place of a thumbnail when an item has no http link or its image setup throws.
     */
    public static final Uri placeholderUri = Uri.parse("asset:///html/pixel.png");
    /**
     * Filled in onViewCreated, which runs before onActivityCreated reads it to build the adapter,
     * so it must not be read earlier.
     */
    public MediaList mediaData;
    public ArrayList<MediaItem> items;
    public long moduleId;
    public final Handler handler = new Handler();
    public MediaAdapter adapter;

    /**
     * Stays -1 until onActivityCreated records the current orientation; onConfigurationChanged
     * keeps it in step afterwards.
     */
    public int lastOrientation = -1;
    public ObservableHeaderGridView gridView;
    public View headerView;

    /**
     * Both pause flags survive recreation through onSaveInstanceState and are read back in
     * onActivityCreated, defaulting to false for scroll and true for fling.
     */
    public boolean pauseOnScroll = false;
    public boolean pauseOnFling = true;

    public MultiSwipeRefreshLayout swipeRefresh;

    public static interface Callbacks {
    }

    public MediaGridFragment() {
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels and returns -1 when it cannot be
     * resolved; the returned value sizes the grid header and offsets the refresh spinner.
     */
    public int getActionBarSize() {
        TypedValue tv = new TypedValue();
        int actionBarSize = 0;
        int[] abSzAttr = new int[]{R.attr.actionBarSize};
        TypedArray a = getActivity().obtainStyledAttributes(tv.data, abSzAttr);
        actionBarSize = a.getDimensionPixelSize(0, -1);
        // The TypedArray is pooled, so it is recycled as soon as the one dimension has been read.
        a.recycle();
        return actionBarSize;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            View root = getView();
            errorView = root.findViewById(com.pointsprizes.cash.rewards.gift.R.id.error_view);
            gridView = root.findViewById(com.pointsprizes.cash.rewards.gift.R.id.media_grid);

            headerView = new View(getActivity());
            // The spacer is 8dp shorter than the action bar but has the full bar height as its
            // minimum; for example, a 168px bar at density 3 gives a 144px height with a 168px
            // minimum.
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarSize() - UnitConverter.dpToPx(app, 8.0F));
            headerView.setLayoutParams(p);
            headerView.setMinimumHeight(getActionBarSize());
            headerView.setClickable(true);
            // The header view pushes the first grid row below the overlaid toolbar, so the first
            // real item sits after the header in adapter positions.
            gridView.addHeaderView(headerView);
            // Routes scroll gestures to onUpOrCancelMotionEvent, which hides or shows the toolbar.
            gridView.setScrollViewCallbacks(this);
            gridView.setVerticalFadingEdgeEnabled(false);
            gridView.setVisibility(View.VISIBLE);
            gridView.setNumColumns(3);

            // The theme's background setting selects a footer colour for the error subtitle, and
            // the same setting later selects the cell layout.
            if (app.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                errorView.setSubtitleColor(getResources().getColor(com.pointsprizes.cash.rewards.gift.R.color.theme_dark_footer));
            } else {
                errorView.setSubtitleColor(getResources().getColor(com.pointsprizes.cash.rewards.gift.R.color.theme_light_footer));
            }

            gridView.setCacheColorHint(Color.TRANSPARENT);
            // Setup refresh listener
            swipeRefresh = root.findViewById(com.pointsprizes.cash.rewards.gift.R.id.swipe_container);
            swipeRefresh.setOnRefreshListener(this);
            // Configure the refreshing colors
            swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            // Align the progress view within the toolbar
            int progressViewStartOffset = getResources().getDimensionPixelSize(com.pointsprizes.cash.rewards.gift.R.dimen.swipe_refresh_progress_bar_start_margin);
            int progressViewEndOffset = getResources().getDimensionPixelSize(com.pointsprizes.cash.rewards.gift.R.dimen.swipe_refresh_progress_bar_end_margin);
            int actionBarHeight = getActionBarSize();
            // Both spinner offsets are shifted down by the action bar height so the progress
            // circle appears below the toolbar rather than behind it.
            swipeRefresh.setProgressViewOffset(false,
                    progressViewStartOffset + actionBarHeight,
                    progressViewEndOffset + actionBarHeight);

            // Lets the refresh layout check both the grid and the empty container when it decides
            // whether a pull should start a refresh.
            swipeRefresh.setSwipeableChildren(com.pointsprizes.cash.rewards.gift.R.id.media_grid, com.pointsprizes.cash.rewards.gift.R.id.media_empty_container);

            // Each flag is restored only when its key was saved, so a first launch keeps the field
            // defaults.
            if (savedInstanceState != null && savedInstanceState.containsKey("STATE_PAUSE_ON_SCROLL")) {
                this.pauseOnScroll = savedInstanceState.getBoolean("STATE_PAUSE_ON_SCROLL", false);
            }
            if (savedInstanceState != null && savedInstanceState.containsKey("STATE_PAUSE_ON_FLING")) {
                this.pauseOnFling = savedInstanceState.getBoolean("STATE_PAUSE_ON_FLING", true);
            }
            gridView.setOnItemClickListener((parent, view, position, id) -> Toast.makeText(getActivity(), "You Clicked at " + position, Toast.LENGTH_SHORT).show()
            );
            registerForContextMenu(gridView);

            app.screenTracker.trackScreen("FeedArticleList");
            lastOrientation = getActivity().getResources().getConfiguration().orientation;
            adContainer = getView().findViewById(com.pointsprizes.cash.rewards.gift.R.id.admob_media);

            // A previous ad manager is destroyed before a new one replaces it, so a recreated view
            // does not leave the old one running.
            if (adLoader != null)
                adLoader.destroy();
            adLoader = new AdViewManager(getActivity());
            adLoader.setup(adContainer, AdPlacement.FeedArticleList);
            // The adapter is built on mediaData.items, the same list that items now references, so
            // both fields view one backing list.
            items = mediaData.items;

            if (app.themeManager.theme.PrimaryBgColor.equals("DARK"))
                adapter = new MediaAdapter(getContext(), com.pointsprizes.cash.rewards.gift.R.layout.media, mediaData.items, com.pointsprizes.cash.rewards.gift.R.layout.media_grid_item2_dark);
            else
                adapter = new MediaAdapter(getContext(), com.pointsprizes.cash.rewards.gift.R.layout.media, mediaData.items, com.pointsprizes.cash.rewards.gift.R.layout.media_grid_item2_light);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener((parent, view, position, id) -> Toast.makeText(getActivity(), "You Clicked at " + position, Toast.LENGTH_SHORT).show());
            // The error view is hidden once setup completes; if any step above throws, the
            // exception is logged and setup stops at that step.
            errorView.setVisibility(View.GONE);
        } catch (Exception ex) {
            Utils.logException(ex);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails with ClassCastException when the host activity does not implement
            // Callbacks, so attaching to any other activity throws.
            Callbacks callbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigHelper.update(getActivity());
        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headerView.getLayoutParams().height = getActionBarSize() - UnitConverter.dpToPx(app, 8.0F);
            headerView.setMinimumHeight(getActionBarSize());
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerView.getLayoutParams().height = getActionBarSize() - UnitConverter.dpToPx(app, 8.0F);
            headerView.setMinimumHeight(getActionBarSize());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app and activity are set here, before onViewCreated and onActivityCreated use them, so
        // the later callbacks depend on this method having run first.
        app = (ApplicationContext) getActivity().getApplicationContext();
        activity = (MainActivity) getActivity();

        setHasOptionsMenu(true);

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int imageWidth = metrics.widthPixels;

        // Example of the sizing below: on a 1080px-wide screen, a CARD_MAGAZINE layout decodes
        // thumbnails at 1080x1080, and any other layout decodes at 360x360, one third of the width
        // for a three-column grid.
        if (app.navigation.currentModule != null && app.navigation.currentModule.getLayout() != null && app.navigation.currentModule.getLayout().equals("CARD_MAGAZINE")) {
            thumbSize = new ResizeOptions(imageWidth, imageWidth);
        } else {
            thumbSize = new ResizeOptions(imageWidth / 3, imageWidth / 3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.pointsprizes.cash.rewards.gift.R.layout.media, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adLoader != null)
                adLoader.destroy();
            if (gridView != null)
                gridView.setAdapter(null);
        } catch (Exception ex) {
            Utils.logException(ex);
        }
    }

    @Override
    public boolean handleBackPress() {
        adLoader.onBackPressed();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad manager is paused with the fragment, and the application is marked as no longer
        // in the foreground.
        if (adLoader != null)
            adLoader.pause();
        app.isForeground = false;
        if (app.mediaState.current != null) {
            int position = gridView.getFirstVisiblePosition();
            if (gridView == null || position <= 0 || app.mediaState.items == null || app.mediaState.items.size() <= 0 || position >= app.mediaState.items.size()) {
                MediaState pos = app.mediaState;
            } else {
                MediaItem selectedItem = app.mediaState.items.get(position);
            }
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP) {
            if (activity.isToolbarShown()) {
                activity.hideToolbar(null);
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!activity.isToolbarShown()) {
                activity.showToolbar(null);
            }
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity.shouldRestoreToolbar()) {
            activity.restoreToolbar(null, false);
        }
        // A new scroll listener is attached on every resume, and it turns pull-to-refresh on or
        // off as the grid moves.
        gridView.setOnScrollListener(new ScrollListener());
    }

    // Get column offset
    public static int getColumnOffset(MediaGridFragment mediaGridFragment, int position) {
        // Subtracts the grid's column count from an adapter position; for example, position 5 in a
        // three-column grid gives 2.
        return position - mediaGridFragment.gridView.getNumColumns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("STATE_PAUSE_ON_SCROLL", pauseOnScroll);
        outState.putBoolean("STATE_PAUSE_ON_FLING", pauseOnFling);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (adLoader != null)
            adLoader.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adLoader != null)
            adLoader.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The ModuleId argument is required: the module lookup, the title and the media list all
        // come from it.
        moduleId = getArguments().getLong("ModuleId");
        module = app.dataManager.getModule(moduleId);
        MetadataHelper metadataHelper = app.metadataHelper;
        String guid = module.getGuid();
        // Find the metadata module with the same guid
        MetadataModule found = null;
        // Linear scan that keeps the first metadata module whose Guid equals the module's guid; if
        // none matches, metadataModule stays null and the grid gets an empty list.
        for (MetadataModule candidate : metadataHelper.appContext.metadata.MetadataModules) {
            if (candidate.Guid.equals(guid)) {
                found = candidate;
                break;
            }
        }
        metadataModule = found;
        activity.getSupportActionBar().setTitle(module.getName());
        MediaList mediaData = new MediaList();
        if (metadataModule != null) {
            // Collects every media entry whose ModuleId equals the matched module's Id, in
            // metadata order.
            for (MetadataModuleMedia metadataModuleMedia : app.metadata.MetadataModuleMedias) {
                if (metadataModule.Id == metadataModuleMedia.ModuleId) {
                    MediaItem data = new MediaItem();
                    data.imageLink = metadataModuleMedia.ImgLink;
                    data.mediaLink = metadataModuleMedia.MediaLink;
                    data.title = metadataModuleMedia.Title;
                    if (metadataModuleMedia.Type != null) {
                        // Type codes map to image, video and audio. For images the media link also
                        // becomes the thumbnail link. A null or unknown code leaves the type unset
                        // but still adds the item.
                        if (metadataModuleMedia.Type.equals("I")) {
                            data.type = "image";
                            data.imageLink = data.mediaLink;
                        } else if (metadataModuleMedia.Type.equals("V"))
                            data.type = "video";
                        else if (metadataModuleMedia.Type.equals("A"))
                            data.type = "audio";

                    }
                    mediaData.items.add(data);
                }
            }
        }
        // Stored only after the list is complete, so onActivityCreated sees either the full list
        // or an empty one.
        this.mediaData = mediaData;
    }

    /**
     * Keeps pull-to-refresh from starting anywhere except the very top of the grid.
     */
    private final class ScrollListener implements AbsListView.OnScrollListener {

        private ScrollListener() {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // With no visible children the top counts as 0; otherwise it is the first child's top
            // edge, which is negative once that row is partly scrolled off.
            int topRowVerticalPosition = (absListView == null || absListView.getChildCount() == 0) ?
                    0 : absListView.getChildAt(0).getTop();
            // Refresh is enabled only when item 0 is first and its top is at or below the grid's
            // top edge; at item 0 with top -20, refresh stays disabled.
            swipeRefresh.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
        }
    }

    /**
     * Binds MediaItem entries to cells inflated from layoutResourceId, which is the dark or light
     * cell layout passed in at construction.
     */
    public class MediaAdapter extends ArrayAdapter<MediaItem> {

        public LayoutInflater inflater;

        public int layoutResourceId;

        public ApplicationContext appContext;

        public MediaAdapter(Context context, int resource, List<MediaItem> objects, int layoutResourceId) {
            super(context, resource, objects);

            appContext = (ApplicationContext) context.getApplicationContext();

            this.layoutResourceId = layoutResourceId;

            inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            UnitConverter.dpToPx(context, 6.0F);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String imageKey = null;
            View v = convertView;
            try {
                ViewHolder holder;

                // Recycled views carry their ViewHolder as a tag, so findViewById runs only when a
                // cell is first inflated.
                if (v == null) {
                    v = inflater.inflate(layoutResourceId, null, false);
                    holder = new ViewHolder();
                    holder.thumb = v.findViewById(com.pointsprizes.cash.rewards.gift.R.id.media_item_thumb);
                    holder.title = v.findViewById(com.pointsprizes.cash.rewards.gift.R.id.media_item_title);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }

                final MediaItem item = getItem(position);
                try {
                    holder.thumb.setVisibility(View.VISIBLE);
                    // Only links starting with http go through the image pipeline; null or other
                    // links get the placeholder image.
                    if (item.imageLink != null && item.imageLink.startsWith("http")) {
                        Uri uri = Uri.parse(item.imageLink);

                        ImageFileCache fileCache = appContext.imageFileCache;
                        // Cache the hashed image link on the item
                        if (item.imageHash == null) {
                            if (item.imageLink != null) {
                                item.imageHash = Utils.hash(item.imageLink);
                                imageKey = item.imageHash;
                            }
                        } else {
                            imageKey = item.imageHash;
                        }

                        // First request: the locally cached file for this key, decoded at
                        // thumbSize.
                        ImageRequestBuilder startBuilder = ImageRequestBuilder.newBuilderWithSource(fileCache.getUri(imageKey));
                        startBuilder.setLocalThumbnailPreviewsEnabled(false);
                        startBuilder.setProgressiveRenderingEnabled(false);
                        startBuilder.setResizeOptions(thumbSize);
                        ImageRequest startRequest = startBuilder.build();

                        // Second request: the original network URI, decoded at the same size.
                        ImageRequestBuilder fullBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
                        fullBuilder.setLocalThumbnailPreviewsEnabled(false);
                        fullBuilder.setProgressiveRenderingEnabled(false);
                        fullBuilder.setResizeOptions(thumbSize);
                        ImageRequest fullRequest = fullBuilder.build();
                        ImageRequest[] requestArray = {startRequest, fullRequest};
                        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                        // Fresco tries the requests in order and uses the first that is available,
                        // so a cached file wins over a download.
                        builder.setFirstAvailableImageRequests(requestArray);
                        builder.setAutoPlayAnimations(true);
                        // Passing the recycled cell's controller lets Fresco reuse it instead of
                        // building state for a new one.
                        builder.setOldController(holder.thumb.getController());
                        AbstractDraweeController controller = builder.build();
                        holder.thumb.setController(controller);
                    } else {
                        holder.thumb.setImageURI(placeholderUri);
                    }
                } catch (Exception ex) {
                    // Any failure while setting up the image falls back to the placeholder and is
                    // logged, and the title is still bound afterwards.
                    holder.thumb.setImageURI(placeholderUri);
                    Utils.logException(ex);
                }

                // Binding the title is kept separate from image loading; the outer catch means a
                // failure there only logs and still returns the view.
                bindItem(appContext, layoutResourceId, position, holder, item);
            } catch (Exception ex) {
                Utils.logException(ex);
            }
            return v;
        }

    }

    /**
     * Sets the cell title from the item; the context, layout id and position parameters are not
     * read here.
     */
    public void bindItem(ApplicationContext appContext, int layoutResourceId, final int position, final ViewHolder holder, final MediaItem item) {
        holder.title.setText(item.title);
    }

    /**
     * Caches a cell's thumbnail and title views; getView stores it as the root view's tag.
     */
    public class ViewHolder {
        public SimpleDraweeView thumb;
        public TextView title;
    }

    public final void onPageChanged(int pageIndex) {
    }
}
