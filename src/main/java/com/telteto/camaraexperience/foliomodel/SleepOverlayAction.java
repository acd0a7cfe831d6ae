/*
 * A sleep action parsed from a sleep element; timeInMs defaults to 0 and loopCount to 1.
 */
package com.telteto.camaraexperience.foliomodel;

public class SleepOverlayAction extends BaseOverlayAction {
    public int timeInMs;
    public int loopCount;
}
