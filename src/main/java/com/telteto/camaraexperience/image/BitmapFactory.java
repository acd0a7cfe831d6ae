package com.telteto.camaraexperience.image;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decodes image files once and keeps the bitmaps until releaseResources.
 */
@Singleton
public class BitmapFactory {

    private final Map<String, Bitmap> _bitmaps = new HashMap<String, Bitmap>();

    @Inject
    public BitmapFactory() {
    }

    /**
     * Null when the file cannot be decoded.
     */
    public synchronized Bitmap decodeFile(File file) {
        String path = file.getAbsolutePath();
        Bitmap bitmap = _bitmaps.get(path);
        if (bitmap == null) {
            bitmap = android.graphics.BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                _bitmaps.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Forgets the bitmaps; with recycle their memory is freed at once too, so no view may still
     * show them.
     */
    public synchronized void releaseResources(boolean recycle) {
        if (recycle) {
            for (Bitmap bitmap : _bitmaps.values()) {
                bitmap.recycle();
            }
        }
        _bitmaps.clear();
    }
}
