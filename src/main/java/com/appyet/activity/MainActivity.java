/*
 * Hosts the media grid. On a first creation it picks the current module, using the metadata's
 * first module when none is set, and adds a MediaGridFragment for that module id to
 * main_container. A back press goes first to that fragment when it implements BackPressHandler.
 * The grid drives the toolbar through the callbacks below, which slide it up by its own height or
 * back to zero; restoring always shows it.
 */
package com.appyet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.appyet.context.ApplicationContext;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.pointsprizes.cash.rewards.gift.R;

import app.media.grid.MediaGridFragment;
import app.media.listener.BackPressHandler;

/**
 * The launcher: a toolbar laid over the content, which shows the media grid of the current module.
 */
public class MainActivity extends AppCompatActivity implements MediaGridFragment.Callbacks {
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragment itself and adding another would stack a second grid.
        if (savedInstanceState == null) {
            ApplicationContext app = (ApplicationContext) getApplicationContext();
            if (app.navigation.currentModule == null)
                app.navigation.currentModule = app.dataManager.getModule(app.metadata.MetadataModules.get(0).Id);
            Bundle args = new Bundle();
            args.putLong("ModuleId", app.navigation.currentModule.getId());
            MediaGridFragment fragment = new MediaGridFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof BackPressHandler && ((BackPressHandler) fragment).handleBackPress())
            return;
        super.onBackPressed();
    }

    public boolean isToolbarShown() {
        // The toolbar counts as shown only when it sits fully in place; any upward shift counts as
        // hidden.
        return toolbar.getTranslationY() == 0;
    }

    public void hideToolbar(Scrollable scrollable) {
        toolbar.setTranslationY(-toolbar.getHeight());
    }

    public void showToolbar(Scrollable scrollable) {
        toolbar.setTranslationY(0);
    }

    public boolean shouldRestoreToolbar() {
        return !isToolbarShown();
    }

    public void restoreToolbar(Scrollable scrollable, boolean animated) {
        showToolbar(scrollable);
    }
}
