package com.telteto.camaraexperience.foliomodel.parser;

/**
 * A folio's XML is missing something it needs or is not well formed.
 */
public class FolioReaderException extends Exception {
    private static final long serialVersionUID = 1L;

    public FolioReaderException(String message) {
        super(message);
    }

    public FolioReaderException(Throwable cause) {
        super(cause);
    }
}
