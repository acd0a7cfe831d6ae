/*
 * Names the kinds of overlay; hyperlinks are the only kind listed here.
 */
package com.telteto.camaraexperience.foliomodel.parser;

public enum OverlayType {
    HYPERLINK
}
