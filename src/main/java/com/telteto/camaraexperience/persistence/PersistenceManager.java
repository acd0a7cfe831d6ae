/*
 * Opens and migrates the app's SQLite database and writes folio rows to it. SQLiteOpenHelper calls
 * onCreate on a fresh database and onUpgrade when the stored version is below DATABASE_VERSION,
 * and both paths end with a folio table that has a scrollPosition column. persistFolio maps a
 * folio to one row keyed by localStorageId, replacing any earlier row. After a successful write it
 * dispatches the folio on the persisted signal, so listeners learn of each write.
 */
package com.telteto.camaraexperience.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.model.ScrollPosition;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's database. Its folio table holds one row per folio on this device.
 */
@Singleton
public class PersistenceManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "library.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade with the old and new numbers the
     * next time the database is opened.
     */
    public static final int DATABASE_VERSION = 7;

    private final UpgradeHelper _upgradeHelper;
    /**
     * Held as a SignalImpl so only this class can dispatch; callers get the Signal view.
     */
    private final SignalFactory.SignalImpl<Folio> _folioPersistedSignal;

    @Inject
    public PersistenceManager(Context context, UpgradeHelper upgradeHelper, SignalFactory signalFactory) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        _upgradeHelper = upgradeHelper;
        _folioPersistedSignal = signalFactory.createSignal();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createFolioTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        _upgradeHelper.upgradeDatabase(db, oldVersion, newVersion);
        // The clean-up of version 7 may have dropped the table; no version before 7 has the
        // reading position.
        createFolioTable(db);
        // LIMIT 0 reads no rows but the cursor still carries the column names, so the check costs
        // nothing on a large table.
        Cursor columns = db.rawQuery("SELECT * FROM `folio` LIMIT 0", null);
        // A table made by createFolioTable already has the column, and adding it twice would fail,
        // so only an older table gets the ALTER.
        if (columns.getColumnIndex("scrollPosition") < 0) {
            db.execSQL("ALTER TABLE `folio` ADD `scrollPosition` INTEGER;");
        }
        columns.close();
    }

    private void createFolioTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this safely when the table is still there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `folio` (`localStorageId` VARCHAR PRIMARY KEY, "
                + "`id` VARCHAR, `localRoot` BLOB, `volumeId` VARCHAR, `installedVersion` INTEGER, "
                + "`shouldPersist` SMALLINT, `scrollPosition` INTEGER, `isFree` SMALLINT, "
                + "`entitlementType` VARCHAR, `isInstantViewable` SMALLINT, `storeDescription` TEXT, "
                + "`downloadEntitlementType` VARCHAR, `priceAmountMicros` VARCHAR, `priceCurrencyCode` VARCHAR);");
    }

    /**
     * Dispatched after a folio's row is written, on the writing thread.
     */
    public Signal<Folio> getFolioPersistedSignal() {
        return _folioPersistedSignal;
    }

    /**
     * Inserts or replaces the folio's row. The reading position is null at the beginning.
     */
    public void persistFolio(Folio folio) throws SQLException {
        ContentValues values = new ContentValues();
        values.put("localStorageId", folio.getLocalStorageId());
        values.put("id", folio.getId());
        values.put("localRoot", folio.getRoot().getAbsolutePath());
        values.put("volumeId", folio.getVolumeId());
        // An installed folio stores 0 and any other folio stores -1.
        values.put("installedVersion", folio.isInstalled() ? 0 : -1);
        values.put("shouldPersist", 1);
        ScrollPosition position = folio.getScrollPosition();
        // BEGINNING is matched by identity, so a ScrollPosition(0) made elsewhere stores 0 while
        // BEGINNING itself stores null.
        values.put("scrollPosition", position == ScrollPosition.BEGINNING ? null : position.getFocusIndex());
        try {
            // replaceOrThrow removes any row with the same localStorageId before inserting, and
            // Android's unchecked SQLException is rewrapped as the checked java.sql one this
            // method declares.
            getWritableDatabase().replaceOrThrow("folio", null, values);
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
        // Reached only after the write succeeds, since a failed write throws above.
        _folioPersistedSignal.dispatch(folio);
    }
}
