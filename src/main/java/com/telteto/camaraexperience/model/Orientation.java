/*
 * The two screen orientations the app tells apart.
 */
package com.telteto.camaraexperience.model;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
