package com.telteto.camaraexperience.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A hyperlink overlay of an article: a tappable area of the page, in page pixels.
 */
public class HyperlinkOverlay {
    public String id;
    public int x;
    public int y;
    public int width;
    public int height;
    public List<OnEventOverlayBinding> bindings = new ArrayList<OnEventOverlayBinding>();
}
