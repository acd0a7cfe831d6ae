/*
 * Brings stored app state up to date after the viewer or its database changes version.
 * upgradeViewer compares the version saved in the UpgradePrefs preferences with
 * MainApplication.VIEWER_VERSION. It schedules one-time file cleanups on the background executor,
 * queues entitlement work for older installs and then saves the current version. upgradeDatabase
 * applies cumulative schema steps keyed on the old database version, using tableExists to skip
 * tables that were never created. Each cleanup marks itself done in UpgradePrefs only after its
 * runnable finishes, so it is scheduled again on later calls until then.
 */
package com.telteto.camaraexperience.persistence;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.entitlement.EntitlementService;
import com.telteto.camaraexperience.utils.FileUtils;
import com.telteto.camaraexperience.utils.SharedPreferencesFactory;
import com.telteto.camaraexperience.utils.Version;
import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UpgradeHelper {
	
	@Inject SharedPreferencesFactory _sharedPreferencesFactory;
	@Inject EntitlementService _entitlementService;
	@Inject FileUtils _fileUtils;
	@Inject BackgroundExecutor _backgroundExecutor;
	
	public void upgradeViewer() {
		// Assume that no upgrade is necessary if the viewer version 
		// has not changed
		Version newViewerVersion = MainApplication.VIEWER_VERSION;
		// Falls back to 0.0.0 when nothing is stored, which is how a first install, or an install
		// that never recorded a version, looks.
		Version oldViewerVersion = getOldVersion();
		
		// Runs on every call, before any version check and including first installs; the done flag
		// it reads stops further runs once the cleanup has completed.
		cleanUpLegacyViewerFoliosIfNeeded();

		boolean cleanAbrilFolios;
		try {
			// The wipe is enabled only when the app ships an asset named cleanDataOnFirstUpgrade
			// inside the library asset folder; an unreadable asset folder counts as absent.
			cleanAbrilFolios = Arrays.asList(MainApplication.getAppContext().getAssets().list("library")).contains("cleanDataOnFirstUpgrade");
		} catch (IOException e) { cleanAbrilFolios = false; }
		if (cleanAbrilFolios) {
			cleanUpAbrilFoliosIfNeeded();
		}
		
		if (!oldViewerVersion.equals(newViewerVersion)) {
			// Version 0.0.0 alone does not mean a fresh install: an install with a stored
			// entitlement ticket but no recorded version still goes through the steps below.
			if (oldViewerVersion.equals(new Version(0, 0, 0)) && !oldPreferencesFound()) {
				// Skip the upgrade process if the viewer is being installed
				// for the first time.
				setCurrentVersion();
				return;
			}
			
			// Re-register the device with the entitlement service
			if (oldViewerVersion.compareTo(new Version(31, 3)) < 0) {
				_entitlementService.queueReregisterDevice();
			}
			
			// Re-authenticate with the entitlement service
			if (oldViewerVersion.compareTo(new Version(31, 4)) < 0) {
				_entitlementService.queueAuthenticate();
			}
			
			// Recording the version here makes the steps above run once per version change; a
			// later call with the same version skips the whole block.
			setCurrentVersion();
		}
	}
	
	/**
	 * Performs any changes to the database schema.
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps are cumulative: each block runs when the old version is below its number. An
		// upgrade from version 3 therefore applies the blocks for 4, 5 and 6, and the conditional
		// one for 7, in order, each working on the schema left by the one before.
		if (oldVersion < 2) {
			// Recreate the tables with explicitly declared column types.
			if (tableExists(db, "article")) {
				// SQLite cannot change a column's type in place, so the table is copied into a new
				// one with declared types, the old one is dropped and the copy is renamed.
				db.execSQL("CREATE TABLE `article_temp` (`articleScrollPosition` BLOB , "
						+ "`orientations` VARCHAR , "
						+ "`title` VARCHAR , "
						+ "`description` TEXT , "
						+ "`author` VARCHAR , "
						+ "`kicker` VARCHAR , "
						+ "`hasPhoto` SMALLINT , "
						+ "`hasVideo` SMALLINT , "
						+ "`hasAudio` SMALLINT , "
						+ "`hasSlideshow` SMALLINT , "
						+ "`isAdvertisement` SMALLINT , "
						+ "`hideFromToc` SMALLINT , "
						+ "`portraitPages` INTEGER , "
						+ "`landscapePages` INTEGER , "
						+ "`portraitSmoothScrolling` SMALLINT , "
						+ "`landscapeSmoothScrolling` SMALLINT , "
						+ "`targetDimensions` BLOB , "
						+ "`formatVersion` BLOB , "
						+ "`targetViewerVersion` BLOB , "
						+ "`portraitThumbnail` VARCHAR , "
						+ "`landscapeThumbnail` VARCHAR , "
						+ "`tocThumbnail` VARCHAR , "
						+ "`lastUpdated` VARCHAR , "
						+ "`alwaysDisplayOverlays` SMALLINT , "
						+ "`enableZooming` SMALLINT , "
						+ "`collectionData` TEXT , "
						+ "`index` INTEGER , "
						+ "`id` VARCHAR , "
						+ "`folioId` VARCHAR , "
						+ "`section` VARCHAR , "
						+ "`downloadSize` BIGINT , "
						+ "`uncompressedSize` BIGINT , "
						+ "`md5` VARCHAR , "
						+ "`downloadPriority` VARCHAR , "
						+ "`currentServerVersion` INTEGER , "
						+ "`installedVersion` INTEGER , "
						+ "`isInstalled` SMALLINT , "
						+ "`currentStateChangingOperation` VARCHAR , "
						+ "`tempFile` BLOB , "
						+ "`localStorageId` VARCHAR , "
						+ "`localRoot` BLOB , "
						+ "PRIMARY KEY (`localStorageId`) );");
				// SELECT * copies columns by position, so the column list above must match the
				// existing table's column count and order.
				db.execSQL("INSERT INTO `article_temp` SELECT * FROM `article`;");
				db.execSQL("DROP TABLE `article`;");
				db.execSQL("ALTER TABLE `article_temp` RENAME TO `article`;");
			}
			
			if (tableExists(db, "otherfoliopart")) {
				db.execSQL("CREATE TABLE `otherfoliopart_temp` (`id` VARCHAR , "
						+ "`folioId` VARCHAR , "
						+ "`section` VARCHAR , "
						+ "`downloadSize` BIGINT , "
						+ "`uncompressedSize` BIGINT , "
						+ "`md5` VARCHAR , "
						+ "`downloadPriority` VARCHAR , "
						+ "`currentServerVersion` INTEGER , "
						+ "`installedVersion` INTEGER , "
						+ "`isInstalled` SMALLINT , "
						+ "`currentStateChangingOperation` VARCHAR , "
						+ "`tempFile` BLOB , "
						+ "`localStorageId` VARCHAR , "
						+ "`localRoot` BLOB , "
						+ "PRIMARY KEY (`localStorageId`) );");
				db.execSQL("INSERT INTO `otherfoliopart_temp` SELECT * FROM `otherfoliopart`;");
				db.execSQL("DROP TABLE `otherfoliopart`;");
				db.execSQL("ALTER TABLE `otherfoliopart_temp` RENAME TO `otherfoliopart`;");
			}
			
			db.execSQL("DROP TABLE IF EXISTS `partdownload`;");
		} 
		
		if (oldVersion < 3) {
			if (tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD COLUMN `isInstantViewable` SMALLINT;");
				db.execSQL("ALTER TABLE `folio` ADD COLUMN `storeDescription` TEXT;");
			}
		}
		
		if (oldVersion < 4) {
			if (tableExists(db, "article")) {
				db.execSQL("ALTER TABLE `article` ADD COLUMN `isTrustedContent` SMALLINT;");
			}
			
			if (tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD `downloadEntitlementType` VARCHAR;");
				// Derive the download entitlement type of installed folios
				// from their "isFree" field.
				db.execSQL("UPDATE `folio` SET `downloadEntitlementType` = CASE `isFree` "
						+ "WHEN 1 THEN 'free' "
						+ "WHEN 0 THEN `entitlementType` "
						+ "END "
						+ "WHERE `installedVersion` > -1;");
			}
		}
		
		if (oldVersion < 5) {
			if (tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD `priceAmountMicros` VARCHAR;");
				db.execSQL("ALTER TABLE `folio` ADD `priceCurrencyCode` VARCHAR;");
			}
		}
		
		if (oldVersion < 6) {
			if (tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD `shouldPersist` SMALLINT;");
				db.execSQL("UPDATE `folio` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `folio` ADD `volumeId` VARCHAR;");
				// Uninstalled folios lose their local root, and installed ones are assigned the
				// 'internal' volume.
				db.execSQL("UPDATE `folio` SET `localRoot` = NULL WHERE `installedVersion` == -1;");
				db.execSQL("UPDATE `folio` SET `volumeId` = 'internal' WHERE `installedVersion` > -1;");
			}
			
			if (tableExists(db, "article")) {
				db.execSQL("ALTER TABLE `article` ADD `shouldPersist` SMALLINT;");
				db.execSQL("UPDATE `article` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `article` ADD `volumeId` VARCHAR;");
			}
			
			if (tableExists(db, "section")) {
				db.execSQL("ALTER TABLE `section` ADD `shouldPersist` SMALLINT;");
				db.execSQL("UPDATE `section` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `section` ADD `volumeId` VARCHAR;");
			}
			
			if (tableExists(db, "otherfoliopart")) {
				db.execSQL("ALTER TABLE `otherfoliopart` ADD `shouldPersist` SMALLINT;");
				db.execSQL("UPDATE `otherfoliopart` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `otherfoliopart` ADD `volumeId` VARCHAR;");
			}
		}
		
		boolean cleanAbrilFolios;
		try {
			// Same asset marker check as in upgradeViewer, so the table drops below and the file
			// wipe there are switched on by the same asset.
			cleanAbrilFolios = Arrays.asList(MainApplication.getAppContext().getAssets().list("library")).contains("cleanDataOnFirstUpgrade");
		} catch (IOException e) { cleanAbrilFolios = false; }

		// Drops the folio-related tables, plus subscriptions and preview history, instead of
		// migrating them; IF EXISTS keeps each drop harmless when that table was never created.
		if (oldVersion < 7 && cleanAbrilFolios) {
			// Remove all folio content saved in the database.
			db.execSQL("DROP TABLE IF EXISTS `folio`;");
			db.execSQL("DROP TABLE IF EXISTS `article`;");
			db.execSQL("DROP TABLE IF EXISTS `otherfoliopart`;");
			db.execSQL("DROP TABLE IF EXISTS `section`;");
			db.execSQL("DROP TABLE IF EXISTS `foliodownload`;");
			db.execSQL("DROP TABLE IF EXISTS `sectiondownload`;");
			
			db.execSQL("DROP TABLE IF EXISTS `folioupdate`;");
			db.execSQL("DROP TABLE IF EXISTS `folioarchive`;");
			db.execSQL("DROP TABLE IF EXISTS `sectionupdate`;");
			
			// remove subscription entitlements
			db.execSQL("DROP TABLE IF EXISTS `subscription`;");
			
			// remove previewed folios from history
			db.execSQL("DROP TABLE IF EXISTS `foliopreviewrecord`;");
		}
	}
	
	/**
	 * A stored entitlement ticket is taken as proof that the app has run before, which separates
	 * an upgrade from a first install when no version was recorded.
	 */
	private boolean oldPreferencesFound() {
		SharedPreferences entitlementPrefs = _sharedPreferencesFactory
				.getSharedPreferences("EntitlementPrefs", 0);
		// find a specific field that should be present
		return entitlementPrefs.getString("entitlementTicket", null) != null;
	}
	
	private Version getOldVersion() {
		SharedPreferences upgradePreferences = _sharedPreferencesFactory
				.getSharedPreferences("UpgradePrefs", 0);
		String oldVersionString = upgradePreferences
				.getString("oldViewerVersion", "0.0.0");
		return Version.fromString(oldVersionString);
	}
	
	private void setCurrentVersion() {
		SharedPreferences upgradePreferences = _sharedPreferencesFactory
				.getSharedPreferences("UpgradePrefs", 0);
		SharedPreferences.Editor editor = upgradePreferences.edit();
		editor.putString("oldViewerVersion", MainApplication.VIEWER_VERSION
				.toString());
		editor.apply();
	}
	
	/**
	 * Looks the name up in sqlite_master, which lists every schema object, so an index or view
	 * with that name would also count. The cursor is closed on both paths, and a null cursor is
	 * treated as no table.
	 */
	private boolean tableExists(SQLiteDatabase db, String tableName) {
		String query = "SELECT `name` FROM `sqlite_master` WHERE `name` = ?;";
		Cursor c = db.rawQuery(query, new String[] { tableName });
		if (c != null) {
			if (c.getCount() > 0) {
				c.close();
				return true;
			}
			c.close();
		}
		return false;
	}
	
	protected void cleanUpLegacyViewerFoliosIfNeeded() {
		SharedPreferences upgradePreferences = _sharedPreferencesFactory
				.getSharedPreferences("UpgradePrefs", 0);
		boolean cleanUpLegacyFoliosDone =
				upgradePreferences.getBoolean("cleanUpLegacyFoliosDone", false);		
		
		if (!cleanUpLegacyFoliosDone) {
			// The done flag is set only at the end of the runnable, so a call made before the
			// cleanup finishes may queue a second run.
			_backgroundExecutor.execute(_cleanUpLegacyFolios);
		}
	}

	protected void cleanUpAbrilFoliosIfNeeded() {
		SharedPreferences upgradePreferences = _sharedPreferencesFactory
				.getSharedPreferences("UpgradePrefs", 0);
		boolean cleanUpAbrilFoliosDone =
				upgradePreferences.getBoolean("cleanUpAbrilFoliosDone", false);
		
		if (!cleanUpAbrilFoliosDone) {
			_backgroundExecutor.execute(_cleanUpAbrilFolios);
		}
	}
	
	
	protected Runnable _cleanUpLegacyFolios = new Runnable() {
		
		@Override
		public void run() {
			
			SharedPreferences upgradePreferences = _sharedPreferencesFactory
					.getSharedPreferences("UpgradePrefs", 0);
			
			File externalDir = MainApplication.getAppContext().getExternalFilesDir(null);
			
			String[] legacyFolios = new String[] {".library", ".previews", ".temp"};
			
			for (int i = 0; i < legacyFolios.length; i++) {
				String dirName = legacyFolios[i];
				// Only the three named entries under the app's external files directory are
				// removed, and only when they exist as directories; a plain file with the same
				// name is left alone.
				File legacyFolio = _fileUtils.createFile(externalDir, dirName);
				
				if (legacyFolio.exists() && legacyFolio.isDirectory()) {
					_fileUtils.recursiveDelete(legacyFolio, null);
				}
			}
			
			// Marked done only after every deletion has been tried, so an exception in the loop
			// leaves the flag unset and the cleanup is scheduled again on the next upgradeViewer
			// call.
			SharedPreferences.Editor editor = upgradePreferences.edit();
			editor.putBoolean("cleanUpLegacyFoliosDone", true);
			editor.apply();
		}
	};
	
	protected Runnable _cleanUpAbrilFolios = new Runnable() {
		
		@Override
		public void run() {
			
			SharedPreferences upgradePreferences = _sharedPreferencesFactory
					.getSharedPreferences("UpgradePrefs", 0);
			
			File externalDir = MainApplication.getAppContext().getExternalFilesDir(null);
			File cacheDir = MainApplication.getAppContext().getCacheDir();
			
			// Unlike the legacy cleanup, this passes the app's whole external files directory and
			// its cache directory to recursiveDelete, not just chosen folders.
			_fileUtils.recursiveDelete(externalDir, null);
			_fileUtils.recursiveDelete(cacheDir, null);
			
			SharedPreferences.Editor editor = upgradePreferences.edit();
			editor.putBoolean("cleanUpAbrilFoliosDone", true);
			editor.apply();
		}
	};
}
