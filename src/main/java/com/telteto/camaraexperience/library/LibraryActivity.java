/*
 * Starts the library screen. After injection it shows the bundled HTML library in a WebView
 * bridged by LibraryApiMediator when AssetUtils reports one. Otherwise it shows the native cover
 * grid, fed from the view model's current sorted folios.
 */
package com.telteto.camaraexperience.library;

import android.os.Bundle;
import android.webkit.WebView;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.jsapi.LibraryApiMediator;
import com.telteto.camaraexperience.library.model.LibraryViewModel;
import com.telteto.camaraexperience.library.preview.FolioPreviewProvider;
import com.telteto.camaraexperience.utils.AssetUtils;
import com.telteto.camaraexperience.utils.DpsActivity;

import javax.inject.Inject;

/**
 * The launcher: the library's covers, or the bundled HTML library when there is one.
 */
public class LibraryActivity extends DpsActivity {

    @Inject AssetUtils _assetUtils;
    @Inject LibraryViewModel _libraryViewModel;
    @Inject FolioPreviewProvider _previewProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before any of the fields below are read.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        if (_assetUtils.isHtmlLibraryAvailable()) {
            WebView webView = new WebView(this);
            webView.getSettings().setAllowFileAccess(true);
            // No reference to the mediator is kept here; it is built only for its effect on this
            // WebView.
            new LibraryApiMediator(webView);
            webView.loadUrl("file:///android_asset/library/index.html");
            setContentView(webView);
        } else {
            setContentView(R.layout.library);
            CoverGridView grid = findViewById(R.id.cover_grid);
            // The adapter gets the view model together with the folio list as it is at this
            // moment.
            grid.setAdapter(new CoverAdapter(this, _libraryViewModel, _previewProvider, _libraryViewModel.getDisplayableFolios()));
        }
    }
}
