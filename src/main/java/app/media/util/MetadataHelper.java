/*
 * Parses assets/metadata.json into a Metadata object with Gson; ApplicationContext builds one
 * helper and calls load once at startup.
 */
package app.media.util;

import com.appyet.context.ApplicationContext;
import com.appyet.metadata.Metadata;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** Reads the app's metadata from assets/metadata.json. */
public class MetadataHelper {
    public final ApplicationContext appContext;

    public MetadataHelper(ApplicationContext appContext) {
        this.appContext = appContext;
    }

    public Metadata load() {
        // Try-with-resources closes the UTF-8 reader over the asset whether parsing succeeds or
        // fails.
        try (Reader reader = new InputStreamReader(appContext.getAssets().open("metadata.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Metadata.class);
        } catch (IOException ex) {
            // A missing or unreadable asset ends startup with an unchecked exception instead of
            // returning no metadata.
            throw new IllegalStateException("metadata.json can't be read", ex);
        }
    }
}
