/*
 * Feeds a ListView with rows of folio covers, grouping the flat folio list into rows of
 * _numColumns so a plain list can show a grid. It follows the LibraryViewModel's changed signal,
 * and on each dispatch it takes the model's displayable folios and swaps them in on the UI thread.
 * The filter only asks the model to recompute that list; the adapter's list changes only through
 * the signal handler. Column count and spacing are set from outside, and a change in column count
 * triggers a data refresh.
 */
package com.telteto.camaraexperience.library;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.telteto.camaraexperience.library.model.LibraryViewModel;
import com.telteto.camaraexperience.library.preview.FolioPreviewProvider;
import com.telteto.camaraexperience.library.preview.PreviewLoadPriority;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.signal.Signal;

import java.util.List;

public class CoverAdapter extends BaseAdapter implements Filterable {

    private int _numColumns;
    private int _verticalSpacing;
    private int _horizontalSpacing;
    private final Activity _activity;
    /**
     * Passed to each new CoverGroup so its cover views can load previews.
     */
    FolioPreviewProvider _previewProvider;
    private List<Folio> _folioList = null;
    private CoverFilter _coverFilter = null;
    private LibraryViewModel _libraryViewModel;
    /**
     * Kept in a field so the same handler object can be added and removed as observers come and
     * go.
     */
    private final Signal.Handler<Void> _changeHandler;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;

    public CoverAdapter(Activity activity, final LibraryViewModel libraryViewModel, FolioPreviewProvider previewProvider, List<Folio> folios) {
        _numColumns = 1;
        _previewProvider = previewProvider;
        _activity = activity;
        _folioList = folios;
        _libraryViewModel = libraryViewModel;

        _changeHandler = new Signal.Handler<Void>() {
            @Override
            public void onDispatch(Void result) {
                setFolioList(libraryViewModel.getDisplayableFolios());
            }
        };
        _libraryViewModel.getChangedSignal().add(_changeHandler);

        // A single generator is shared by every CoverGroup this adapter creates, tagging their
        // preview loads with the IN_VIEW reason.
        _loadPriorityGenerator = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.IN_VIEW);
    }

    /**
     * The adapter follows the view model while its list observes it, so a destroyed library's
     * adapter and activity are let go.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        _libraryViewModel.getChangedSignal().add(_changeHandler);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        _libraryViewModel.getChangedSignal().remove(_changeHandler);
    }

    public void setNumColumns(int numColumns) {
        // Zero or negative counts are ignored, which keeps the division in getCount and the row
        // indexing valid. An unchanged count skips a needless refresh.
        if (numColumns > 0 && _numColumns != numColumns) {
            _numColumns = numColumns;
            notifyDataSetChanged();
        }
    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        _verticalSpacing = verticalSpacing;
        _horizontalSpacing = horizontalSpacing;
    }

    @Override
    public int getCount() {
        // Gives the number of rows needed: 7 folios in 3 columns give ceil(7/3) = 3 rows, with the
        // last one partly filled. A null list gives 0.
        return (int)Math.ceil(_folioList == null ? 0 : (double)_folioList.size() / _numColumns);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole row of folios at this position rather than a single element.
        int end = Math.min(_numColumns + _numColumns * position, _folioList.size());
        // Example: row 2 with 3 columns and 7 folios spans from index 6 to min(9, 7) = 7, so the
        // row holds a single folio.
        return _folioList == null ? null : _folioList.subList(_numColumns * position, end);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the row's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoverGroup coverGroup;
        // A recycled view is reused only if it is a CoverGroup built for the current column count;
        // otherwise, after a column change, rows would have the wrong number of slots.
        if (!(convertView instanceof CoverGroup) || ((CoverGroup) convertView).getNumColumns() != _numColumns) {
            // create a new coverGroup
            coverGroup = new CoverGroup(_activity, _numColumns, _horizontalSpacing, _verticalSpacing, _loadPriorityGenerator, _previewProvider);
        } else {
            // reuse existing coverGroup
            coverGroup = (CoverGroup) convertView;
        }

        for (int ii = 0; ii < _numColumns; ++ii) {
            // This is the flat index of the slot: row 2, column 1 in 3 columns gives 7. Slots past
            // the end of the list get a null folio, so a recycled group shows no stale cover.
            int index = ii + _numColumns * position;

            CoverView view = coverGroup.getCoverView(ii);
            if (index < _folioList.size()) {
                view.setFolio(_folioList == null ? null : _folioList.get(index));
            } else {
                view.setFolio(null);
            }
        }

        return coverGroup;
    }

    private void setFolioList(final List<Folio> newFolioList) {
        // Runs the swap on the UI thread, because adapter data and notifyDataSetChanged must
        // change there, whatever thread dispatched the signal.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list is ignored, and an equal list skips the refresh, so repeated
                // dispatches with the same folios do not redraw the grid.
                if (null != newFolioList && !newFolioList.equals(_folioList)) {
                    _folioList = newFolioList;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public Filter getFilter() {
        // The filter is built on first use and reused for every later getFilter call.
        if (_coverFilter == null) {
            _coverFilter = new CoverFilter();
        }
        return _coverFilter;
    }

    private class CoverFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // Returns no results, because the adapter's list is replaced only through the
            // changed-signal handler and never from this filter.
            _libraryViewModel.updateDisplayableFolios();
            return null;
        }

        @Override
        protected void publishResults(CharSequence query, FilterResults results) {
            // Required by Filter; no results are published here.
        }
    }
}
