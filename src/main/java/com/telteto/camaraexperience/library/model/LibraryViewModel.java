/*
 * Keeps a sorted, read-only snapshot of the library model's folios and announces when it changes.
 * Any add or remove on the model's map re-sorts the whole set by title, ignoring case, then by id.
 * The snapshot is replaced, and the change signal dispatched, only when the new list differs from
 * the old one.
 */
package com.telteto.camaraexperience.library.model;

import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.signal.Signal;
import com.telteto.camaraexperience.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The library's folios as the library screen shows them: by title, then id.
 */
@Singleton
public class LibraryViewModel {

    private final LibraryModel _libraryModel;
    private final SignalFactory.SignalImpl<Void> _changedSignal;
    /**
     * Volatile, so a snapshot swapped on one thread is seen by readers on any other; readers
     * always get an unmodifiable list.
     */
    private volatile List<Folio> _displayableFolios = Collections.emptyList();

    @Inject
    public LibraryViewModel(LibraryModel libraryModel, SignalFactory signalFactory) {
        _libraryModel = libraryModel;
        _changedSignal = signalFactory.createSignal();
        // Runs before anyone can hold the newly created signal, so any dispatch from this first
        // update reaches no handler.
        updateDisplayableFolios();

        Signal.Handler<List<Folio>> foliosHandler = new Signal.Handler<List<Folio>>() {
            @Override
            public void onDispatch(List<Folio> folios) {
                updateDisplayableFolios();
            }
        };
        _libraryModel.getFolios().getAddSignal().add(foliosHandler);
        _libraryModel.getFolios().getRemoveSignal().add(foliosHandler);
    }

    /**
     * Dispatched when the displayable folios change.
     */
    public Signal<Void> getChangedSignal() {
        return _changedSignal;
    }

    public List<Folio> getDisplayableFolios() {
        return _displayableFolios;
    }

    public void updateDisplayableFolios() {
        List<Folio> folios = new ArrayList<Folio>(_libraryModel.getFolios().values());
        Collections.sort(folios, new Comparator<Folio>() {
            @Override
            public int compare(Folio first, Folio second) {
                int byTitle = first.getTitle().compareToIgnoreCase(second.getTitle());
                // The id breaks title ties: "Summer" with id b sorts after "summer" with id a.
                return byTitle != 0 ? byTitle : first.getId().compareTo(second.getId());
            }
        });
        // Folio has no equals of its own, so this compares the folios by identity and in order. A
        // folio replaced by a new object under the same id still counts as a change.
        if (!folios.equals(_displayableFolios)) {
            _displayableFolios = Collections.unmodifiableList(folios);
            _changedSignal.dispatch(null);
        }
    }
}
