package com.telteto.camaraexperience.utils;

import java.io.File;
import java.io.FileFilter;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileUtils {

    @Inject
    public FileUtils() {
    }

    public File createFile(File parent, String name) {
        return new File(parent, name);
    }

    public File appendPathToFile(File root, String path) {
        return new File(root, path);
    }

    /**
     * Deletes the file, or the folder with all it holds. Files that keep accepts are left, with
     * the folders that hold them; a null keep deletes everything.
     */
    public boolean recursiveDelete(File file, FileFilter keep) {
        if (keep != null && keep.accept(file)) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child, keep);
            }
        }
        return file.delete();
    }
}
