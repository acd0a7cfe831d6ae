/*
 * Checks under Robolectric that the running application is MainApplication, and that its static
 * current activity follows the activity lifecycle. It points to a LibraryActivity once that
 * activity is set up and resumed, and it is cleared when the activity pauses.
 */
package com.telteto.camaraexperience;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telteto.camaraexperience.library.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startsWithItsGraphAndFollowsTheResumedActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        assertSame(controller.get(), MainApplication.getCurrentActivity());
        // Only a pause happens here, with no destroy, so the null that follows shows the reference
        // is already dropped at pause.
        controller.pause();
        assertNull(MainApplication.getCurrentActivity());
    }
}
