/*
 * Maps volume ids to storage locations and reports volume changes. The constructor registers a
 * receiver for media mount, unmount, eject and removal broadcasts on file URIs, and each broadcast
 * dispatches the storage-changed signal with no value. Only the internal volume resolves to a
 * location.
 */
package com.telteto.camaraexperience.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The volumes folios are stored on. "internal" is the app's files folder.
 */
@Singleton
public class StorageUtils {

    private final Context _context;
    private final SignalFactory.SignalImpl<Void> _storageChangedSignal;

    @Inject
    public StorageUtils(Context context, SignalFactory signalFactory) {
        _context = context;
        _storageChangedSignal = signalFactory.createSignal();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: data URI, and a filter without this scheme would not
        // match them.
        filter.addDataScheme("file");
        // Registered as exported so the system's media broadcasts can reach the receiver.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                _storageChangedSignal.dispatch(null);
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Null for a volume that is not there.
     */
    public StorageLocation getLocation(String volumeId) {
        // Any id other than "internal", null included, gives null.
        return "internal".equals(volumeId) ? new StorageLocation(_context.getFilesDir()) : null;
    }

    /**
     * Dispatched when a volume is mounted or goes away.
     */
    public Signal<Void> getStorageChangedSignal() {
        return _storageChangedSignal;
    }
}
