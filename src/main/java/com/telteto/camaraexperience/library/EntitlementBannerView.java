/*
 * Shows a bundled HTML banner that works as a single sign-in button. Every touch is consumed, and
 * lifting the finger fires the click listener. The listener builds an email and password dialog
 * from the builder AlertUtils supplies, and OK passes both strings to EntitlementService.signIn.
 * Both injected fields are set in the constructor, so they are ready before any tap.
 */
package com.telteto.camaraexperience.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.entitlement.EntitlementService;
import com.telteto.camaraexperience.utils.AlertUtils;

import javax.inject.Inject;

/**
 * The library's banner, the bundled banner/index.html. A tap asks for email and password and
 * signs in.
 */
public class EntitlementBannerView extends WebView {

    @Inject AlertUtils _alertUtils;
    @Inject EntitlementService _entitlementService;

    public EntitlementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);
        loadUrl("file:///android_asset/banner/index.html");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSignInDialog();
            }
        });
    }

    /**
     * The whole banner is one button: its page gets no touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The click fires on release only. Down and move events are consumed as well, so the page
        // never scrolls and never sees its own links.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    private void showSignInDialog() {
        AlertDialog.Builder builder = _alertUtils.createAlertBuilder();
        // With no builder no dialog can be shown, and the tap is dropped.
        if (builder == null) {
            return;
        }
        // The fields use the builder's context, so they take on the dialog's theme.
        Context context = builder.getContext();
        final EditText email = new EditText(context);
        email.setHint(R.string.email);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText password = new EditText(context);
        password.setHint(R.string.password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(email);
        form.addView(password);

        builder.setTitle(R.string.sign_in)
                .setView(form)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both fields are sent as entered, including empty ones.
                        _entitlementService.signIn(email.getText().toString(), password.getText().toString());
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
