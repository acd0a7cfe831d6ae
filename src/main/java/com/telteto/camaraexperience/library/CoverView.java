/*
 * Shows one folio's cover and title and opens that folio on a tap. setFolio shows a placeholder
 * colour at once, then asks the shared preview provider for the cover with the next priority from
 * the generator. The load callback applies the bitmap only if the slot still holds the same folio,
 * since setFolio may have been called again with another folio before the load finished.
 */
package com.telteto.camaraexperience.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telteto.camaraexperience.R;
import com.telteto.camaraexperience.folioview.FolioActivity;
import com.telteto.camaraexperience.library.preview.FolioPreviewProvider;
import com.telteto.camaraexperience.library.preview.PreviewLoadPriority;
import com.telteto.camaraexperience.model.Folio;

/**
 * One slot of a cover row: the folio's cover (a plain placeholder until it loads, or when there is
 * none) above its title. A tap opens the folio.
 */
public class CoverView extends LinearLayout {

    private final ImageView _cover;
    private final TextView _title;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;
    private final FolioPreviewProvider _previewProvider;
    /**
     * The folio shown now, read by both the click listener and the load callback; null while the
     * slot is empty.
     */
    private Folio _folio;

    public CoverView(final Activity activity, PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator, FolioPreviewProvider previewProvider) {
        super(activity);
        _loadPriorityGenerator = loadPriorityGenerator;
        _previewProvider = previewProvider;
        setOrientation(VERTICAL);

        _cover = new ImageView(activity);
        _cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A fixed cover height of 200dp converted to pixels: on a screen of density 2.0 this is
        // 400 px.
        addView(_cover, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * getResources().getDisplayMetrics().density)));
        _title = new TextView(activity);
        _title.setTextColor(getResources().getColor(R.color.cover_title, null));
        addView(_title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before setFolio is first called the slot is visible but holds no folio, so a tap
                // then does nothing.
                if (_folio != null) {
                    Intent intent = new Intent(activity, FolioActivity.class);
                    // The folio is passed to FolioActivity by id, under the extra key folioId.
                    intent.putExtra("folioId", _folio.getId());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Null leaves the slot empty.
     */
    public void setFolio(Folio folio) {
        _folio = folio;
        if (folio == null) {
            // INVISIBLE rather than GONE keeps the slot's weighted space, so the covers left in a
            // short last row keep the same width as in full rows.
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        _title.setText(folio.getTitle());
        // Clears the previous folio's cover so the placeholder shows until the new cover arrives.
        _cover.setImageDrawable(null);
        _cover.setBackgroundResource(R.color.cover_placeholder);
        _previewProvider.loadPreview(folio, _loadPriorityGenerator.next(), new FolioPreviewProvider.Callback() {
            @Override
            public void onPreviewLoaded(Folio loaded, Bitmap preview) {
                // Identity check: a cover that arrives after the slot has moved on to another
                // folio is dropped.
                if (loaded == _folio) {
                    _cover.setBackground(null);
                    _cover.setImageBitmap(preview);
                }
            }
        });
    }
}
