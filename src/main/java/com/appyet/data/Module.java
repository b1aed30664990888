/*
 * Gives the screens a read-only view of one metadata module, whose id, guid, name and layout are
 * set once by the constructor; DataManager builds one per metadata module and finds them by id.
 */
package com.appyet.data;

/**
 * A module of the app, as the screens see it.
 */
public class Module {
    private final long id;
    private final String guid;
    private final String name;
    private final String layout;

    public Module(long id, String guid, String name, String layout) {
        this.id = id;
        this.guid = guid;
        this.name = name;
        this.layout = layout;
    }

    public long getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getLayout() {
        return layout;
    }
}
