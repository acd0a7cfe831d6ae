/*
 * Holds every folio known on this device in a signaling map keyed by folio id, plus the reader's
 * sign-in state. The constructor first reads the sign-in state and starts listening to the
 * entitlement preferences. It then rebuilds each stored folio row from its folder and afterwards
 * listens for folios persisted later. Sign-in flips go out through the change signal, while folio
 * additions and removals go out through the map's own signals.
 */
package com.telteto.camaraexperience.library.model;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;
import com.telteto.camaraexperience.foliomodel.parser.FolioXmlReader;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.model.FolioPart;
import com.telteto.camaraexperience.model.PropertyChange;
import com.telteto.camaraexperience.model.ScrollPosition;
import com.telteto.camaraexperience.persistence.PersistenceManager;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;
import com.telteto.camaraexperience.signal.collection.SignalingHashMap;
import com.telteto.camaraexperience.signal.collection.SignalingMap;
import com.telteto.camaraexperience.utils.ModificationKey;
import com.telteto.camaraexperience.utils.SharedPreferencesFactory;
import com.telteto.camaraexperience.utils.concurrent.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The folios on this device, read back from their rows and folders, and the reader's sign-in
 * state.
 */
@Singleton
public class LibraryModel {

    /**
     * Passed to the XML reader and then to every guarded setter in loadFolios; the setters throw
     * unless the folio was built with this same key.
     */
    private final ModificationKey _modificationKey = new ModificationKey();
    private final SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();
    private final SignalFactory.SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;
    private final SharedPreferences _entitlementPrefs;
    /**
     * The sign-in state last announced. The listener compares against it, so replacing one ticket
     * with another dispatches nothing.
     */
    private boolean _signedIn;

    /**
     * Kept in a field because SharedPreferences holds its listeners weakly; a listener held
     * nowhere else could be garbage-collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener _ticketListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // Only the ticket key counts, and only when the ticket turns from stored to absent or
            // back.
            if ("entitlementTicket".equals(key) && isSignedIn() != _signedIn) {
                // Negating instead of reading the state again is correct here because the
                // condition has just shown that the state differs.
                _signedIn = !_signedIn;
                _changedSignal.dispatch(Collections.singletonList(new PropertyChange<LibraryModel>("isSignedIn")));
            }
        }
    };

    @Inject
    public LibraryModel(PersistenceManager persistenceManager, FolioXmlReader folioXmlReader, SharedPreferencesFactory sharedPreferencesFactory,
                        SignalFactory signalFactory, final ThreadUtils threadUtils) {
        _changedSignal = signalFactory.createSignal();
        _entitlementPrefs = sharedPreferencesFactory.getSharedPreferences("EntitlementPrefs", 0);
        // Read before the listener is registered, so the first change is compared against the real
        // starting state.
        _signedIn = isSignedIn();
        _entitlementPrefs.registerOnSharedPreferenceChangeListener(_ticketListener);

        // Folios already on disk are in the map before the handler for newly persisted folios is
        // added.
        loadFolios(persistenceManager, folioXmlReader);
        // A persisted folio joins the library, or takes the place of the one under its id, on the
        // UI thread like the rest of its changes.
        persistenceManager.getFolioPersistedSignal().add(new Signal.Handler<Folio>() {
            @Override
            public void onDispatch(final Folio folio) {
                threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _folios.put(folio.getId(), folio);
                    }
                });
            }
        });
    }

    /**
     * Each row's folio is read again from its folder, with the row's state and reading position.
     * A row whose folder cannot be read is skipped.
     */
    private void loadFolios(PersistenceManager persistenceManager, FolioXmlReader folioXmlReader) {
        // The column indexes below follow this projection: 0 localStorageId, 1 id, 2 localRoot, 3
        // volumeId, 4 installedVersion, 5 scrollPosition.
        Cursor cursor = persistenceManager.getReadableDatabase().query("folio",
                new String[] { "localStorageId", "id", "localRoot", "volumeId", "installedVersion", "scrollPosition" },
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String localRoot = cursor.getString(2);
                try {
                    File root = new File(localRoot);
                    // The folio is rebuilt from its own Folio.xml, with the folder's file URI and
                    // this model's key.
                    Folio folio = folioXmlReader.readTopLevelFolioXml(new FileInputStream(new File(root, "Folio.xml")), Uri.fromFile(root), _modificationKey);
                    // An installedVersion of -1 or lower means not installed; 0 and up mean
                    // installed, so a stored 3 sets installed and viewable to true.
                    boolean installed = cursor.getInt(4) > -1;
                    folio.setLocalStorageId(_modificationKey, cursor.getString(0));
                    folio.setVolumeId(_modificationKey, cursor.getString(3));
                    folio.setInstalled(_modificationKey, installed);
                    folio.setViewable(_modificationKey, installed);
                    // Every part takes the folio's install state.
                    for (FolioPart part : folio.getPartsMap().values()) {
                        part.setInstalled(_modificationKey, installed);
                    }
                    // A null column leaves the folio's default reading position unchanged.
                    if (!cursor.isNull(5)) {
                        folio.setScrollPosition(new ScrollPosition(cursor.getInt(5)));
                    }
                    _folios.put(folio.getId(), folio);
                } catch (Exception e) {
                    DpsLog.w(DpsLogCategory.DATABASE, "Skipped folio %s: its folder %s cannot be read (%s)", cursor.getString(1), localRoot, e);
                }
            }
        } finally {
            // The cursor is closed even when the loop throws.
            cursor.close();
        }
    }

    /**
     * The library's folios by id.
     */
    public SignalingMap<String, Folio> getFolios() {
        return _folios;
    }

    /**
     * True while an entitlement ticket is stored.
     */
    public boolean isSignedIn() {
        // Reads the stored ticket on every call, so it can differ from the cached flag until the
        // listener has run.
        return _entitlementPrefs.getString("entitlementTicket", null) != null;
    }

    /**
     * Dispatches "isSignedIn" when the sign-in state changes.
     */
    public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
        return _changedSignal;
    }
}
