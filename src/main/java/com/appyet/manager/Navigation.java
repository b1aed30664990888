package com.appyet.manager;

import com.appyet.data.Module;

public class Navigation {
    /** The module that the screens show. */
    public Module currentModule;
}
