/*
 * An overlay action parsed from an openLink element, holding its uri and flags.
 */
package com.telteto.camaraexperience.foliomodel;

import android.net.Uri;

public class OpenLinkAction extends BaseOverlayAction {
    public Uri uri;
    public boolean openInApp;
    public boolean requestConfirmation;
}
