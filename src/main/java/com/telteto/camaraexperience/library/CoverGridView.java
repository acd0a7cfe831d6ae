/*
 * Shows the library as a grid of covers on a ListView, choosing the column count from the measured
 * width and the orientation. It can place an entitlement banner header above the rows. Each
 * constructor injects its services, reads spacing and banner settings, adds the header views and
 * subscribes to the LibraryModel's changed signal; attaching to and detaching from a window add
 * and remove that subscription. When the signed-in state flips, the banner is toggled on the UI
 * thread to match what canShowEntitlementBanner allows.
 */
package com.telteto.camaraexperience.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telteto.camaraexperience.MainApplication;
import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.configuration.SettingsService;
import com.telteto.camaraexperience.library.model.LibraryModel;
import com.telteto.camaraexperience.model.Orientation;
import com.telteto.camaraexperience.model.PropertyChange;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.utils.AssetUtils;
import com.telteto.camaraexperience.utils.DeviceUtils;

import java.util.List;

import javax.inject.Inject;

public class CoverGridView extends ListView {
    private int _verticalSpacing = 0;
    private int _horizontalSpacing = 0;
    /**
     * The ratio of the screen's horizontal dpi to the 160 dpi baseline, used to turn measured
     * pixels into dp.
     */
    private float _dpiMultiplier;
    private Context _context;
    private AttributeSet _attrs;

    private EntitlementBannerView _entitlementBanner;
    private boolean _bannerAvailable = false;
   /**
    * Boxed, so a null value is possible; canShowEntitlementBanner treats null the same as
    * auto-hide being off.
    */
   private Boolean _bannerAutoHide;
   @Inject DeviceUtils _deviceUtils;
   @Inject SettingsService _settingsService;
   @Inject LibraryModel _libraryModel;
   @Inject AssetUtils _assetUtils;

   /**
    * Reacts only to isSignedIn changes, and only when the banner's allowed state differs from what
    * is shown. The post moves the visibility change onto the view's UI thread.
    */
   private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
       @Override
       public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
           for(PropertyChange<LibraryModel> change : changes) {
               if (change.getPropertyName().equals("isSignedIn")) {
                   if (canShowEntitlementBanner() != isShowingEntitlementBanner()) {
                       post(new Runnable() {
                           @Override
                           public void run() {
                               // Flips the current state instead of recomputing it, so the toggle
                               // acts on what is shown at the moment the runnable runs.
                               if (isShowingEntitlementBanner()) {
                                   _entitlementBanner.setVisibility(GONE);
                               } else {
                                   _entitlementBanner.setVisibility(View.VISIBLE);
                               }
                           }
                       });
                   }
               }
           }
       }
   };

    private CoverAdapter _adapter;

    public CoverGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);

        _context = context;
        _attrs = attrs;

        // Injection has to come first, because processAttributes reads the injected settings and
        // asset services.
        processAttributes();

        // Example: a 320 dpi screen gives 2.0, so a width of 1080 measured pixels reads as 540 dp
        // in onMeasure.
        _dpiMultiplier = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;

        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    public CoverGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);

        _context = context;
        _attrs = attrs;

        processAttributes();

        _dpiMultiplier = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;

        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    /**
     * The model is followed again when the grid is back on a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    /**
     * Off its window the grid no longer follows the model, which would keep it and its activity.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        _libraryModel.getChangedSignal().remove(_changeHandler);
    }

    private void processAttributes() {
        // The banner settings are read before addHeaders, since addEntitlementBanner checks them.
        _bannerAutoHide = _settingsService.getBoolean("AutoHideEntitlementBanner");
        _bannerAvailable = _assetUtils.evaluateBannerAvailability();

        TypedArray typedArray = _context.obtainStyledAttributes(_attrs, R.styleable.CoverGridView);
        _horizontalSpacing = typedArray.getDimensionPixelOffset(R.styleable.CoverGridView_horizontalSpacing, 0);
        _verticalSpacing = typedArray.getDimensionPixelOffset(R.styleable.CoverGridView_verticalSpacing, 0);

        // Headers are added here, before any adapter is set. The spacer uses _verticalSpacing, so
        // the spacing must be read first.
        addHeaders();

        typedArray.recycle();
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // Any other adapter type is ignored, so the grid only shows CoverAdapter data. The spacing
        // is handed over before the list starts asking for views.
        if (newAdapter instanceof CoverAdapter) {
            ((CoverAdapter) newAdapter).setSpacing(_horizontalSpacing, _verticalSpacing);
            super.setAdapter(newAdapter);
            _adapter = (CoverAdapter) newAdapter;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width in dp after the normal measure pass. For example, 540 dp in portrait falls in the
        // 512 to 1024 band and gives 3 columns, while the same width in landscape gives 4.
        float realWidth = getMeasuredWidth() / _dpiMultiplier;

        // choose the number of columns from the width in dp and the orientation
        if (_adapter != null) {
            if (_deviceUtils.getCurrentOrientation() == Orientation.PORTRAIT) {
                if (realWidth < 300) {
                    _adapter.setNumColumns(1);
                } else if (realWidth < 512) {
                    _adapter.setNumColumns(2);
                } else if (realWidth < 1024) {
                    _adapter.setNumColumns(3);
                } else {
                    _adapter.setNumColumns(4);
                }
            } else {
                // Any orientation other than portrait uses the denser bands, from 2 columns under
                // 400 dp up to 6 columns at 1024 dp and above.
                if (realWidth < 400) {
                    _adapter.setNumColumns(2);
                } else if (realWidth < 500) {
                    _adapter.setNumColumns(3);
                } else if (realWidth < 700) {
                    _adapter.setNumColumns(4);
                } else if (realWidth < 1024) {
                    _adapter.setNumColumns(5);
                } else {
                    _adapter.setNumColumns(6);
                }
            }
        }
    }

    private void addHeaders() {
        addEntitlementBanner();
        View spacing = new View(getContext());
        // A full-width blank header as tall as _verticalSpacing, so the first row of covers has
        // that gap above it.
        spacing.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, _verticalSpacing));
        addHeaderView(spacing);
    }

    private void addEntitlementBanner() {
        if (entitlementBannerConfigured()) {
            // inflate the banner from XML
            View headerView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.entitlement_banner_header, null);
            _entitlementBanner = headerView.findViewById(R.id.entitlement_banner);
            // The banner starts hidden and is shown only if it is allowed now; later changes come
            // through _changeHandler.
            _entitlementBanner.setVisibility(GONE);

            addHeaderView(headerView);

            if (canShowEntitlementBanner()) {
                _entitlementBanner.setVisibility(VISIBLE);
            }
        }
    }

    private boolean canShowEntitlementBanner() {
        // True when the banner is configured and the user is either signed out or has auto-hide
        // off or unset. For example, signed in with auto-hide true gives false.
        return entitlementBannerConfigured() && (!_libraryModel.isSignedIn() || _bannerAutoHide == null || !_bannerAutoHide);
    }

    private boolean entitlementBannerConfigured() {
        // Requires the asset check to pass and the settings service's content-viewer flag to be
        // false.
        return _bannerAvailable && !_settingsService.isAdobeContentViewer();
    }

    private boolean isShowingEntitlementBanner() {
        // The configured check comes first, so _entitlementBanner, which is only assigned when the
        // banner is configured, is never read while it is null.
        return entitlementBannerConfigured() && _entitlementBanner.getVisibility() != GONE;
    }
}
