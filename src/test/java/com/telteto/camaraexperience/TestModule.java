package com.telteto.camaraexperience;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telteto.camaraexperience.analytics.TrackerService;
import com.telteto.camaraexperience.configuration.SettingsService;
import com.telteto.camaraexperience.content.overlays.binding.OverlayBindingActionService;
import com.telteto.camaraexperience.entitlement.DirectEntitlementParser;
import com.telteto.camaraexperience.entitlement.DirectEntitlementService;
import com.telteto.camaraexperience.entitlement.EntitlementService;
import com.telteto.camaraexperience.foliomodel.parser.FolioXmlReader;
import com.telteto.camaraexperience.folioview.controller.NavigationController;
import com.telteto.camaraexperience.folioview.model.FolioViewModel;
import com.telteto.camaraexperience.library.model.LibraryModel;
import com.telteto.camaraexperience.library.model.LibraryViewModel;
import com.telteto.camaraexperience.library.preview.FolioPreviewProvider;
import com.telteto.camaraexperience.library.operation.OperationFactory;
import com.telteto.camaraexperience.persistence.PersistenceManager;
import com.telteto.camaraexperience.persistence.UpgradeHelper;
import com.telteto.camaraexperience.utils.AlertUtils;
import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;

import dagger.Module;

/**
 * Lets tests take the application graph's singletons, the same instances the app's classes get.
 */
@Module(addsTo = ApplicationModule.class, injects = {
        AlertUtils.class,
        BackgroundExecutor.class,
        DirectEntitlementParser.class,
        DirectEntitlementService.class,
        EntitlementService.class,
        FolioViewModel.class,
        FolioPreviewProvider.class,
        FolioXmlReader.class,
        LibraryModel.class,
        LibraryViewModel.class,
        NavigationController.class,
        OperationFactory.class,
        OverlayBindingActionService.class,
        PersistenceManager.class,
        SettingsService.class,
        TrackerService.class,
        UpgradeHelper.class
})
public class TestModule {

    public static <T> T get(Class<T> type) {
        return MainApplication.getApplication().getApplicationGraph().plus(new TestModule()).get(type);
    }

    /**
     * Lets background work and what it posts to the UI thread finish, waiting up to 5 s for no
     * busy worker and at least {@code tasks} tasks done in all (a task just handed to a worker
     * shows in no count). Returns the count of tasks done.
     */
    public static long settle(long tasks) throws InterruptedException {
        BackgroundExecutor executor = get(BackgroundExecutor.class);
        int tries = 100;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while ((executor.getActiveCount() > 0 || executor.getCompletedTaskCount() < tasks) && --tries > 0);
        return executor.getCompletedTaskCount();
    }
}
