/*
 * Checks UpgradeHelper's start-up work and the database upgrade run by PersistenceManager. The
 * first test drives upgradeViewer with stored versions and sign-in tickets kept in shared
 * preferences. It counts the tasks each call queues through TestModule.settle, then checks that
 * the legacy folder clean-up runs only while its flag is unset. The second test writes a version 1
 * library database by hand, opens it through PersistenceManager, and checks the migrated tables
 * and that LibraryModel loads only the installed folio whose folder exists.
 */
package com.telteto.camaraexperience.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telteto.camaraexperience.TestModule;
import com.telteto.camaraexperience.library.model.LibraryModel;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.model.ScrollPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

    /** The version 1 article table's columns, in order; otherfoliopart's are its last 14. */
    private static final String[] ARTICLE = ("articleScrollPosition orientations title description author kicker hasPhoto "
            + "hasVideo hasAudio hasSlideshow isAdvertisement hideFromToc portraitPages landscapePages portraitSmoothScrolling "
            + "landscapeSmoothScrolling targetDimensions formatVersion targetViewerVersion portraitThumbnail landscapeThumbnail "
            + "tocThumbnail lastUpdated alwaysDisplayOverlays enableZooming collectionData index id folioId section downloadSize "
            + "uncompressedSize md5 downloadPriority currentServerVersion installedVersion isInstalled "
            + "currentStateChangingOperation tempFile localStorageId localRoot").split(" ");

    @Test
    public void upgradesTheViewerAtStartFromOlderVersionsAndCleansLegacyFoldersOnce() throws Exception {
        // Nothing in this test calls upgradeViewer before these checks, so the recorded version
        // and flag come from the application's own start; the returned count, 1, is the baseline
        // for the differences below.
        long done = TestModule.settle(1);
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences upgrade = context.getSharedPreferences("UpgradePrefs", 0);
        SharedPreferences entitlement = context.getSharedPreferences("EntitlementPrefs", 0);
        UpgradeHelper helper = TestModule.get(UpgradeHelper.class);
        // A first install records the version and queues only the legacy clean-up.
        assertEquals("31.5.0", upgrade.getString("oldViewerVersion", null));
        assertEquals(1, done);
        assertTrue(upgrade.getBoolean("cleanUpLegacyFoliosDone", false));
        // A build without a stored version but with a ticket is an upgrade.
        String[] olds = { "31.5.0", "31.4", "31.3.9", "31.2", null };
        // Tasks each stored version must queue: none for 31.5.0 or 31.4, one for 31.3.9, and two
        // for 31.2 or no version. The ticket is set before every call and must be gone exactly
        // when something was queued, and the version is rewritten to 31.5.0 every time.
        int[] queued = { 0, 0, 1, 2, 2 };
        for (int i = 0; i < olds.length; i++) {
            upgrade.edit().putString("oldViewerVersion", olds[i]).commit();
            entitlement.edit().putString("entitlementTicket", "t").commit();
            long before = done;
            helper.upgradeViewer();
            done = TestModule.settle(before + queued[i]);
            assertEquals(olds[i], queued[i], done - before);
            assertEquals(olds[i], queued[i] == 0, entitlement.contains("entitlementTicket"));
            assertEquals("31.5.0", upgrade.getString("oldViewerVersion", null));
        }

        File dir = context.getExternalFilesDir(null);
        // Legacy folders: a nested .library/folio, an empty .previews, and .temp made as a plain
        // file.
        assertTrue(new File(dir, ".library/folio").mkdirs() && new File(dir, ".previews").mkdir() && new File(dir, ".temp").createNewFile());
        // Clearing the flag makes the next call queue the clean-up again; the stored version is
        // already 31.5.0 from the loop, so that is the only task.
        upgrade.edit().putBoolean("cleanUpLegacyFoliosDone", false).commit();
        helper.upgradeViewer();
        done = TestModule.settle(done + 1);
        assertFalse(new File(dir, ".library").exists() || new File(dir, ".previews").exists());
        // The clean-up removes .library and .previews with their contents but leaves the .temp
        // file.
        assertTrue(new File(dir, ".temp").isFile());
        assertTrue(new File(dir, ".previews").mkdir());
        // With the flag set again, a new .previews survives, and settle(0) returns the same count,
        // so nothing was queued.
        helper.upgradeViewer();
        assertEquals(done, TestModule.settle(0));
        assertTrue(new File(dir, ".previews").exists());
    }

    @Test
    public void upgradesAVersion1DatabaseWhoseInstalledFoliosTheLibraryLoads() throws Exception {
        // columns[t] belongs to tables[t]; otherfoliopart gets the article columns from id to
        // localRoot, and folio gets the six columns its rows fill.
        String[][] columns = { ARTICLE, Arrays.copyOfRange(ARTICLE, 27, 41), { "localStorageId", "title" }, { "id" },
                { "localStorageId", "id", "localRoot", "installedVersion", "isFree", "entitlementType" } };
        String[] tables = { "article", "otherfoliopart", "section", "partdownload", "folio" };
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("library.db", 0, null);
        for (int t = 0; t < tables.length; t++) {
            // Only folio, at index 4, gets a primary key, on localStorageId.
            db.execSQL("CREATE TABLE `" + tables[t] + "` (`" + TextUtils.join("`, `", columns[t]) + "`" + (t == 4 ? ", PRIMARY KEY (`localStorageId`))" : ")"));
            if (t < 4) {
                // Each column holds its own name.
                db.execSQL("INSERT INTO `" + tables[t] + "` VALUES (?" + ", ?".repeat(columns[t].length - 1) + ")", columns[t]);
            }
        }
        String root = new File("example/folio").getAbsolutePath();
        // Each row is an id (also used as localStorageId), localRoot, installedVersion and isFree,
        // with entitlementType 'paid': gone points at a missing folder, sample at the example
        // folio with isFree 1, and old at the example folio with installedVersion -1.
        Object[][] folios = { { "gone", "/gone", 1, 0 }, { "sample", root, 3, 1 }, { "old", root, -1, 0 } };
        for (Object[] row : folios) {
            db.execSQL("INSERT INTO `folio` VALUES (?, ?, ?, ?, ?, 'paid')", new Object[] { row[0], row[0], row[1], row[2], row[3] });
        }
        db.setVersion(1);
        db.close();

        // Opening the database through PersistenceManager must upgrade it from version 1 to 7.
        db = TestModule.get(PersistenceManager.class).getWritableDatabase();
        assertEquals(7, db.getVersion());
        // Article, otherfoliopart and section must keep every value, gain shouldPersist 1 and a
        // null volumeId, and only article gains isTrustedContent; partdownload is not read because
        // the upgrade must drop it.
        for (int t = 0; t < 3; t++) {
            Cursor c = db.rawQuery("SELECT * FROM `" + tables[t] + "`", null);
            assertTrue(c.moveToNext());
            for (String column : columns[t]) {
                assertEquals(column, c.getString(c.getColumnIndexOrThrow(column)));
            }
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("shouldPersist")));
            assertTrue(c.isNull(c.getColumnIndexOrThrow("volumeId")));
            assertEquals(t == 0, c.getColumnIndex("isTrustedContent") >= 0);
            c.close();
        }
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE name = 'partdownload'", null));
        // Only the first four columns are printed for each row, but selecting the other four still
        // makes the query fail if the upgrade did not add them. Traced by rowid: gone gives paid 1
        // internal 0, sample's isFree 1 gives free 1 internal 0, and old's installedVersion -1
        // gives a null entitlement type, a null volume and a null localRoot.
        Cursor c = db.rawQuery("SELECT downloadEntitlementType, shouldPersist, volumeId, localRoot IS NULL, isInstantViewable, "
                + "storeDescription, priceAmountMicros, priceCurrencyCode FROM `folio` ORDER BY rowid", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < 4; i++) {
                rows.append(c.getString(i)).append(' ');
            }
        }
        c.close();
        assertEquals("paid 1 internal 0 free 1 internal 0 null 1 null 1 ", rows.toString());

        // Rows without a readable folder are skipped; the installed one is loaded and keeps a reading position.
        Folio folio = TestModule.get(LibraryModel.class).getFolios().get("sample");
        // gone, whose folder is missing, and old, whose localRoot is now null, must both be left
        // out.
        assertEquals(1, TestModule.get(LibraryModel.class).getFolios().size());
        assertTrue(folio.isInstalled() && folio.isViewable() && "internal".equals(folio.getVolumeId()));
        folio.setScrollPosition(new ScrollPosition(1));
        folio.persist();
        // persist must write ScrollPosition(1) to the folio table's scrollPosition column as 1.
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT scrollPosition FROM `folio` WHERE id = 'sample'", null));
    }
}
