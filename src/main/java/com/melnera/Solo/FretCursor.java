/*
 * Mutable touch state for a FretArea, holding fret, string and finger; it starts at fret -1,
 * string 0 and finger 0.
 */
package com.melnera.Solo;

final class FretCursor {
    public int fret;
    public int string;
    final FretArea fretArea;
    public int finger;

    FretCursor(FretArea fretArea) {
        this.fretArea = fretArea;
        this.fret = -1;
        this.finger = 0;
        this.string = 0;
    }
}
