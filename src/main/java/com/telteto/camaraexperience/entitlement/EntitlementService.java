package com.telteto.camaraexperience.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.debug.log.DpsLog;
import com.telteto.camaraexperience.debug.log.DpsLogCategory;
import com.telteto.camaraexperience.utils.SharedPreferencesFactory;
import com.telteto.camaraexperience.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the reader's entitlement ticket, the token of the last sign-in, in EntitlementPrefs.
 */
@Singleton
public class EntitlementService {

    private final Context _context;
    private final DirectEntitlementService _directEntitlementService;
    private final SharedPreferences _entitlementPrefs;
    private final BackgroundExecutor _executor;

    /**
     * Dropping the ticket makes the next sign-in send the credentials and this device's id
     * afresh.
     */
    private final Runnable _dropTicket = new Runnable() {
        @Override
        public void run() {
            _entitlementPrefs.edit().remove("entitlementTicket").apply();
        }
    };

    @Inject
    public EntitlementService(Context context, DirectEntitlementService directEntitlementService,
                              SharedPreferencesFactory sharedPreferencesFactory, BackgroundExecutor executor) {
        _context = context;
        _directEntitlementService = directEntitlementService;
        _entitlementPrefs = sharedPreferencesFactory.getSharedPreferences("EntitlementPrefs", 0);
        _executor = executor;
    }

    public void queueReregisterDevice() {
        _executor.execute(_dropTicket);
    }

    public void queueAuthenticate() {
        _executor.execute(_dropTicket);
    }

    /**
     * Signs in on the background executor. A token becomes the ticket; anything else leaves the
     * reader signed out and is shown with the response code (-1 when no answer came).
     */
    public void signIn(final String email, final String password) {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                int responseCode = -1;
                try {
                    DirectEntitlementResponse response = _directEntitlementService.getToken(email, password);
                    if (response.token != null && !response.token.isEmpty()) {
                        _entitlementPrefs.edit().putString("entitlementTicket", response.token).apply();
                        return;
                    }
                    responseCode = response.httpResponseCode;
                } catch (Exception e) {
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, e);
                }
                DpsLog.toast(DpsLogCategory.ENTITLEMENT, _context.getString(R.string.sign_in_failed, responseCode));
            }
        });
    }
}
