/*
 * Lays out a fixed number of CoverView slots in one horizontal row and hands them out by index to
 * be filled. Every slot in the row shares the same priority generator and preview provider.
 */
package com.telteto.camaraexperience.library;

import android.app.Activity;
import android.widget.LinearLayout;

import com.telteto.camaraexperience.library.preview.FolioPreviewProvider;
import com.telteto.camaraexperience.library.preview.PreviewLoadPriority;

/**
 * One row of the cover grid: numColumns covers of equal width with the spacing around them.
 */
public class CoverGroup extends LinearLayout {

    private final CoverView[] _coverViews;

    public CoverGroup(Activity activity, int numColumns, int horizontalSpacing, int verticalSpacing,
                      PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator, FolioPreviewProvider previewProvider) {
        super(activity);
        setOrientation(HORIZONTAL);
        // The left padding plus each slot's right margin puts the same gap before, between and
        // after the covers, and the bottom padding spaces this row from the next.
        setPadding(horizontalSpacing, 0, 0, verticalSpacing);
        _coverViews = new CoverView[numColumns];
        for (int i = 0; i < numColumns; i++) {
            _coverViews[i] = new CoverView(activity, loadPriorityGenerator, previewProvider);
            // Zero width with weight 1 gives each slot an equal share: with 3 columns, each gets a
            // third of the width left after padding and margins.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.rightMargin = horizontalSpacing;
            addView(_coverViews[i], params);
        }
    }

    public int getNumColumns() {
        return _coverViews.length;
    }

    public CoverView getCoverView(int index) {
        return _coverViews[index];
    }
}
