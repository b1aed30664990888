package com.appyet.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;

/**
 * The grid of the media screen: an ObservableGridView, which takes header rows and scroll callbacks.
 */
public class ObservableHeaderGridView extends ObservableGridView {
    public ObservableHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
