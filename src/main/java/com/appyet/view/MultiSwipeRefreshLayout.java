/*
 * Lets a pull-to-refresh start when any registered child is showing and already at its top.
 * setSwipeableChildren looks the children up once by id, so it must run after they exist.
 */
package com.appyet.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout whose pull may start on any of several children: one that is showing and
 * can't scroll up.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private View[] swipeableChildren;

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeableChildren(int... ids) {
        swipeableChildren = new View[ids.length];
        for (int i = 0; i < ids.length; i++)
            swipeableChildren[i] = findViewById(ids[i]);
    }

    @Override
    public boolean canChildScrollUp() {
        // Until children are registered, the base layout's own check decides.
        if (swipeableChildren == null)
            return super.canChildScrollUp();
        for (View child : swipeableChildren) {
            // One such child is enough; for example, a hidden grid is skipped, while a visible
            // empty container at its top allows the pull.
            if (child != null && child.isShown() && !child.canScrollVertically(-1))
                return false;
        }
        return true;
    }
}
