/*
 * Stacks the content and a fixed-width drawer in one frame, and opens or closes the drawer by
 * toggling its visibility. Only Gravity.LEFT is acted on; other gravities are ignored.
 */
package com.telteto.camaraexperience.folioview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The reader's layout: the content, with a drawer that opens over its left side.
 */
public class FolioDrawerLayout extends FrameLayout {

    private final View _leftDrawer;

    public FolioDrawerLayout(Context context, View content, View leftDrawer) {
        super(context);
        _leftDrawer = leftDrawer;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 280 dp in pixels: on a screen with density 2.0 the drawer is 560 px wide.
        int width = (int) (280 * getResources().getDisplayMetrics().density);
        // Added after the content, so it draws on top of the content's left side.
        addView(leftDrawer, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        leftDrawer.setVisibility(GONE);
    }

    public boolean isDrawerOpen(int gravity) {
        return gravity == Gravity.LEFT && _leftDrawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        if (gravity == Gravity.LEFT) {
            _leftDrawer.setVisibility(VISIBLE);
        }
    }

    public void closeDrawer(int gravity) {
        if (gravity == Gravity.LEFT) {
            _leftDrawer.setVisibility(GONE);
        }
    }
}
