package app.media.util;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import app.media.core.AdPlacement;

/**
 * Stand-in for the ad service: it keeps the container that it is set up on, shows no ad and logs
 * each lifecycle call it is given.
 */
public class AdViewManager {
    public ViewGroup container;
    public AdPlacement placement;

    public AdViewManager(Context context) {
    }

    public void setup(ViewGroup container, AdPlacement placement) {
        this.container = container;
        this.placement = placement;
        log("setup");
    }

    public void start() {
        log("start");
    }

    public void stop() {
        log("stop");
    }

    public void pause() {
        log("pause");
    }

    public void onBackPressed() {
        log("onBackPressed");
    }

    public void destroy() {
        log("destroy");
    }

    private void log(String call) {
        Log.d("AdViewManager", call + " " + placement);
    }
}
