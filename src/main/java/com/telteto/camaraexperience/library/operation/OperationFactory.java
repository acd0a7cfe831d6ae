/*
 * Builds FolioParse operations with the shared signal factory and XML reader, so a caller needs
 * only the folio and the index of the article to parse first.
 */
package com.telteto.camaraexperience.library.operation;

import com.telteto.camaraexperience.foliomodel.parser.FolioXmlReader;
import com.telteto.camaraexperience.model.Folio;
import com.telteto.camaraexperience.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OperationFactory {

    private final SignalFactory _signalFactory;
    private final FolioXmlReader _folioXmlReader;

    @Inject
    public OperationFactory(SignalFactory signalFactory, FolioXmlReader folioXmlReader) {
        _signalFactory = signalFactory;
        _folioXmlReader = folioXmlReader;
    }

    public FolioParse createFolioParse(Folio folio, int focusIndex) {
        // The operation comes back new and not yet started; the caller has to start it.
        return new FolioParse(_signalFactory, _folioXmlReader, folio, focusIndex);
    }
}
