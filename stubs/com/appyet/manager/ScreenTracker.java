package com.appyet.manager;

import android.util.Log;

/** Stand-in for the analytics service: it logs the name of each screen that is tracked. */
public class ScreenTracker {
    public void trackScreen(String name) {
        Log.i("ScreenTracker", name);
    }
}
