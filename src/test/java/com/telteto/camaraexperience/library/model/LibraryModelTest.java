/*
 * Checks that the reading position of a folio opened by its folder is stored in the library and
 * survives a second reading and an application restart. After the restart, reopening the folio by
 * id alone must start at that position. Positions are set through NavigationController and read
 * back from LibraryModel's folios, keyed by id.
 */
package com.telteto.camaraexperience.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.TestModule;
import com.telteto.camaraexperience.folioview.FolioActivity;
import com.telteto.camaraexperience.folioview.controller.NavigationController;
import com.telteto.camaraexperience.model.Folio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LibraryModelTest {

    @Test
    public void keepsTheReadingPositionOfAFolioReadFromItsFolderAcrossAReopenAndARestart() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FolioActivity.class).putExtra("folio_dir", new File("example/folio").getAbsolutePath());
        // Read from its folder twice, left at its first article, then at its second.
        for (int article = 0; article < 2; article++) {
            ActivityController<FolioActivity> reader = Robolectric.buildActivity(FolioActivity.class, intent).setup();
            TestModule.get(NavigationController.class).goToArticle(article);
            // The value from settle is kept so that, after destroy, the test waits one step past
            // it; the position stored on leaving is then in place before the next round or the
            // check below.
            long done = TestModule.settle(0);
            reader.pause().stop().destroy();
            TestModule.settle(done + 1);
        }
        assertEquals(1, TestModule.get(LibraryModel.class).getFolios().get("sample").getScrollPosition().getFocusIndex());

        // A restart: a fresh graph reads the library back from the database.
        app.onCreate();
        Folio folio = TestModule.get(LibraryModel.class).getFolios().get("sample");
        assertEquals(1, folio.getScrollPosition().getFocusIndex());
        assertTrue(folio.isInstalled() && folio.isViewable());
        // This time the folio is opened by folioId only, not by folder, so the restored library
        // entry must be found; the reader must not be finishing and must start at the stored
        // article 1.
        ActivityController<FolioActivity> reader = Robolectric.buildActivity(FolioActivity.class, new Intent(app, FolioActivity.class).putExtra("folioId", "sample")).setup();
        TestModule.settle(0);
        assertFalse(reader.get().isFinishing());
        assertEquals(1, TestModule.get(NavigationController.class).getCurrentArticleIndex());
    }
}
