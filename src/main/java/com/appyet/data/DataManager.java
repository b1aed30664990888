package com.appyet.data;

import com.appyet.metadata.Metadata;
import com.appyet.metadata.MetadataModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's modules, made from the metadata's modules when the app starts and kept in memory.
 */
public class DataManager {
    public final List<Module> modules = new ArrayList<>();

    public DataManager(Metadata metadata) {
        for (MetadataModule m : metadata.MetadataModules)
            modules.add(new Module(m.Id, m.Guid, m.Name, m.Layout));
    }

    /** The module with that id, or null when there is none. */
    public Module getModule(long id) {
        for (Module module : modules) {
            if (module.getId() == id)
                return module;
        }
        return null;
    }
}
