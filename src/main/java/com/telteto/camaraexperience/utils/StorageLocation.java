package com.telteto.camaraexperience.utils;

import java.io.File;

/**
 * A volume that folios are stored on.
 */
public class StorageLocation {

    private final File _root;

    public StorageLocation(File root) {
        _root = root;
    }

    public boolean canWrite() {
        return _root.canWrite();
    }
}
