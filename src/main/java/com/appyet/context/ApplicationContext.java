/*
 * Sets up the app's shared state once per process. It configures Fresco, then reads the metadata
 * and builds the managers from it, and exposes each as a public field that the activity and
 * fragments reach through the application context. The metadata must load before ThemeManager and
 * DataManager, since they take its theme and modules.
 */
package com.appyet.context;

import android.app.Application;

import com.appyet.data.DataManager;
import com.appyet.manager.Navigation;
import com.appyet.manager.ScreenTracker;
import com.appyet.manager.ThemeManager;
import com.appyet.metadata.Metadata;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import app.media.core.MediaState;
import app.media.util.ImageFileCache;
import app.media.util.MetadataHelper;

/**
 * The application: starts Fresco, loads the metadata and holds the managers that the screens share.
 */
public class ApplicationContext extends Application {
    public ThemeManager themeManager;
    public ScreenTracker screenTracker;
    public Navigation navigation;
    public boolean isForeground;
    public MediaState mediaState;
    public DataManager dataManager;
    public MetadataHelper metadataHelper;
    public Metadata metadata;
    public ImageFileCache imageFileCache;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco runs on its Java decoders and memory, so no native library has to load.
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        config.experiment().setNativeCodeDisabled(true);
        // Fresco must be initialized before any drawee view inflates, so this step comes first.
        Fresco.initialize(this, config.build());

        metadataHelper = new MetadataHelper(this);
        // If the metadata can't be read, the exception leaves onCreate here and none of the fields
        // below is set.
        metadata = metadataHelper.load();
        themeManager = new ThemeManager(metadata.Theme);
        screenTracker = new ScreenTracker();
        navigation = new Navigation();
        mediaState = new MediaState();
        dataManager = new DataManager(metadata);
        imageFileCache = new ImageFileCache(this);
    }
}
