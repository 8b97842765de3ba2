/*
 * Holds fixed guitar chord fingerings as static lookup tables, with no methods or other state.
 * Each root's table is an array of two-string rows: a chord name, then a six-character shape.
 * allChordTables lists the tables in the same order as noteNames, so an index in one picks the
 * matching entry of the other. Sharp and flat spellings of one pitch get separate tables with
 * identical shapes but differently spelled names. Row counts and chord qualities differ by root,
 * so each table must be searched or indexed on its own terms.
 */
package com.melnera.Solo;

/**
 * Everything is static, so the tables are reached through the class name. A shape gives one
 * character per string, read from the lowest string: x for a muted string, a digit for the fret
 * number. That caps a fret at 9, and no shape here goes above 4.
 */
public final class ChordChart {

    /**
     * The group of each table of allChordTables, in the same order: the letters come first, then
     * "X", then the sharp and flat spellings.
     */
    public static final String[] noteNames = {"A", "B", "C", "D", "E", "F", "G", "X", "Ab", 
		"A#", "Bb", "C#", "Db", "D#", "Eb", "F#", "Gb", "G#"};

    /**
     * Row 0 of every root table is the plain major chord and row 1 its minor, so [0][1] here is
     * "x02220": lowest string muted, then open, 2, 2, 2, open. Position 2 is A5 here but C7 in
     * chordsC, so a position does not name the same quality in every table.
     */
    public final static String[][] chordsA = new String[][] {

        { "A", "x02220" },
        { "Am", "x02210" },
        { "A5", "x022xx" },
        { "A7", "002223" },
        { "A11", "020223" },
        { "A13", "3x2422" },
        { "A6", "x02222" },
        { "A6/9", "222222" },
        { "A7/6", "x02022" },
        { "A7♭5", "x01223" },
        { "A7♭9", "x02323" },
        { "A7sus4", "x02233" },
        { "A9", "x02423" },
        { "A9♭5", "x21223" },
        { "Aadd9", "x02420" },
        { "Aaug", "x03221" },
        { "Adim", "xx1212" },
        { "Am6", "x02212" },
        { "Am7", "x02213" },
        { "Am9", "x02413" },
        { "Amaj7", "x02224" },
        { "Amaj9", "x02421" },
        { "Ammaj7", "x02110" },
        { "Asus4", "x02230" },

    };

    /**
     * 23 rows with no 7sus4 row, so from position 11 on each row sits one place earlier than in
     * chordsA (B9 against A7sus4). One shape may serve several names: "xx0101" is Bdim here and
     * also Ddim, Fdim and G♯dim, so a shape alone does not identify a chord.
     */
    public final static String[][] chordsB = new String[][] {

        { "B", "x24442" },
        { "Bm", "x24432" },
        { "B5", "x244xx" },
        { "B7", "x21202" },
        { "B11", "222222" },
        { "B13", "221224" },
        { "B6", "224444" },
        { "B6/9", "x21122" },
        { "B7/6", "x2x244" },
        { "B7♭5", "x2324x" },
        { "B7♭9", "x21212" },
        { "B9", "221222" },
        { "B9♭5", "x21221" },
        { "Badd9", "x4x442" },
        { "Baug", "3214xx" },
        { "Bdim", "xx0101" },
        { "Bm6", "224434" },
        { "Bm7", "x24232" },
        { "Bm9", "220222" },
        { "Bmaj7", "x24342" },
        { "Bmaj9", "22132x" },
        { "Bmmaj7", "x20332" },
        { "Bsus4", "x24400" },

    };

    /**
     * 22 rows with no 5 or 13 row, so C7 sits at position 2 where chordsA has a power chord.
     */
    public final static String[][] chordsC = new String[][] {

        { "C", "x32010" },
        { "Cm", "xx1013" },
        { "C7", "x32310" },
        { "C11", "xx3333" },
        { "C6", "x32210" },
        { "C6/9", "x32233" },
        { "C7/6", "x1221x" },
        { "C7♭5", "xx2312" },
        { "C7♭9", "x32323" },
        { "C7sus4", "xx3313" },
        { "C9", "332333" },
        { "C9♭5", "x32332" },
        { "Cadd9", "x32030" },
        { "Caug", "x3211x" },
        { "Cdim", "xx1212" },
        { "Cm6", "x31213" },
        { "Cm7", "x31313" },
        { "Cm9", "x31333" },
        { "Cmaj7", "332000" },
        { "Cmaj9", "xx2433" },
        { "Cmmaj7", "x31003" },
        { "Csus4", "x33013" },

    };

    /**
     * The shortest root table, at 19 rows. Many of its shapes mute the two lowest strings and
     * sound only the top four, as in Dm "xx0231".
     */
    public final static String[][] chordsD = new String[][] {

        { "D", "x00232" },
        { "Dm", "xx0231" },
        { "D5", "x0023x" },
        { "D7", "x00212" },
        { "D11", "xx2213" },
        { "D6", "xx0202" },
        { "D7♭5", "2301xx" },
        { "D7♭9", "xx1212" },
        { "D9", "443444" },
        { "D9♭5", "xx2112" },
        { "Daug", "xx4332" },
        { "Ddim", "xx0101" },
        { "Dm6", "xx0201" },
        { "Dm7", "xx0211" },
        { "Dm9", "xx2211" },
        { "Dmaj7", "xx0222" },
        { "Dmaj9", "xx2222" },
        { "Dmmaj7", "xx0221" },
        { "Dsus4", "xx0233" },

    };

    /**
     * 24 rows. E "022100" sounds all six strings, while Eaug "03211x" mutes the top string rather
     * than the bottom, so an x may sit at either end.
     */
    public final static String[][] chordsE = new String[][] {

        { "E", "022100" },
        { "Em", "022000" },
        { "E5", "022xxx" },
        { "E7", "020130" },
        { "E11", "222234" },
        { "E13", "020122" },
        { "E6", "022120" },
        { "E6/9", "02x122" },
        { "E7/6", "020120" },
        { "E7♭5", "012130" },
        { "E7♭9", "020101" },
        { "E7sus4", "022230" },
        { "E9", "022132" },
        { "E9♭5", "012132" },
        { "Eadd9", "022102" },
        { "Eaug", "03211x" },
        { "Edim", "xx2323" },
        { "Em6", "022020" },
        { "Em7", "020030" },
        { "Em9", "022032" },
        { "Emaj7", "021100" },
        { "Emaj9", "022142" },
        { "Emmaj7", "x21000" },
        { "Esus4", "022200" },

    };

    /**
     * 24 rows in the same quality order as chordsA and chordsE, so a position names the same
     * quality in all three: position 13 is A9♭5, E9♭5 and F9♭5.
     */
    public final static String[][] chordsF = new String[][] {

        { "F", "133211" },
        { "Fm", "133111" },
        { "F5", "133xxx" },
        { "F7", "131241" },
        { "F11", "xx1313" },
        { "F13", "131233" },
        { "F6", "133231" },
        { "F6/9", "13x233" },
        { "F7/6", "1x123x" },
        { "F7♭5", "xx1201" },
        { "F7♭9", "xx1212" },
        { "F7sus4", "xx1311" },
        { "F9", "131213" },
        { "F9♭5", "xx1203" },
        { "Fadd9", "x03213" },
        { "Faug", "xx3221" },
        { "Fdim", "xx0101" },
        { "Fm6", "133131" },
        { "Fm7", "131141" },
        { "Fm9", "xx1113" },
        { "Fmaj7", "132211" },
        { "Fmaj9", "xx2213" },
        { "Fmmaj7", "xx2111" },
        { "Fsus4", "xx3311" },

    };

    /**
     * 23 rows with no 9♭5 row, so from Gadd9 at position 13 on, positions run one lower than in
     * chordsA, where Aadd9 is at 14.
     */
    public final static String[][] chordsG = new String[][] {

        { "G", "320003" },
        { "Gm", "xx0333" },
        { "G5", "xx0033" },
        { "G7", "320001" },
        { "G11", "x3323x" },
        { "G13", "322231" },
        { "G6", "320000" },
        { "G6/9", "3x223x" },
        { "G7/6", "xx3000" },
        { "G7♭5", "xx3423" },
        { "G7♭9", "x2313x" },
        { "G7sus4", "xx0011" },
        { "G9", "320201" },
        { "Gadd9", "3x0203" },
        { "Gaug", "xx1003" },
        { "Gdim", "xx2323" },
        { "Gm6", "x12333" },
        { "Gm7", "xx3333" },
        { "Gm9", "x13233" },
        { "Gmaj7", "3x443x" },
        { "Gmaj9", "x20232" },
        { "Gmmaj7", "x10032" },
        { "Gsus4", "xx0013" },

    };

    /**
     * Index 17 of allChordTables, matching "G#" in noteNames. Its 23 shapes match chordsAFlat's in
     * the same order; only the names differ, spelled with ♯.
     */
    public final static String[][] chordsGSharp = new String[][] {

        { "G♯", "xx1114" },
        { "G♯m", "xx1104" },
        { "G♯5", "xxx144" },
        { "G♯7", "xx1112" },
        { "G♯11", "xx1322" },
        { "G♯13", "2x1311" },
        { "G♯6", "xx1111" },
        { "G♯6/9", "43334x" },
        { "G♯7/6", "2x1111" },
        { "G♯7♭5", "xx0112" },
        { "G♯7♭9", "x01112" },
        { "G♯7sus4", "xx1122" },
        { "G♯9", "xx1312" },
        { "G♯9♭5", "xx0312" },
        { "G♯aug", "43211x" },
        { "G♯dim", "xx0101" },
        { "G♯m6", "xx1101" },
        { "G♯m7", "xx4444" },
        { "G♯m9", "x2434x" },
        { "G♯maj7", "xx1113" },
        { "G♯maj9", "x11113" },
        { "G♯mmaj7", "xx1103" },
        { "G♯sus4", "xx1124" },

    };

    /**
     * Index 8 of allChordTables, label "Ab". The chord names use the ♭ character while noteNames
     * writes a plain b, so a table's label and its chord names are spelled differently.
     */
    public final static String[][] chordsAFlat = new String[][] {

        { "A♭", "xx1114" },
        { "A♭m", "xx1104" },
        { "A♭5", "xxx144" },
        { "A♭7", "xx1112" },
        { "A♭11", "xx1322" },
        { "A♭13", "2x1311" },
        { "A♭6", "xx1111" },
        { "A♭6/9", "43334x" },
        { "A♭7/6", "2x1111" },
        { "A♭7♭5", "xx0112" },
        { "A♭7♭9", "x01112" },
        { "A♭7sus4", "xx1122" },
        { "A♭9", "xx1312" },
        { "A♭9♭5", "xx0312" },
        { "A♭aug", "43211x" },
        { "A♭dim", "xx0101" },
        { "A♭m6", "xx1101" },
        { "A♭m7", "xx4444" },
        { "A♭m9", "x2434x" },
        { "A♭maj7", "xx1113" },
        { "A♭maj9", "x11113" },
        { "A♭mmaj7", "xx1103" },
        { "A♭sus4", "xx1124" },

    };

    /**
     * Index 9, label "A#". Its 22 rows match chordsBFlat shape for shape, but the two are separate
     * arrays, so changing a shape in one leaves the other as it was.
     */
    public final static String[][] chordsASharp = new String[][] {

        { "A♯", "x13331" },
        { "A♯m", "x13321" },
        { "A♯5", "x133xx" },
        { "A♯7", "113131" },
        { "A♯11", "x11111" },
        { "A♯13", "333334" },
        { "A♯6", "113333" },
        { "A♯6/9", "x10011" },
        { "A♯7/6", "x1x133" },
        { "A♯7♭5", "x1213x" },
        { "A♯7♭9", "xx0101" },
        { "A♯7sus4", "xx3344" },
        { "A♯9", "110111" },
        { "A♯aug", "xx4332" },
        { "A♯dim", "xx2323" },
        { "A♯m6", "113323" },
        { "A♯m7", "113124" },
        { "A♯m9", "x4311x" },
        { "A♯maj7", "x13231" },
        { "A♯maj9", "x10211" },
        { "A♯mmaj7", "x03321" },
        { "A♯sus4", "xx3341" },

    };

    /**
     * Index 10, label "Bb". Row i here gives the same fingering as row i of chordsASharp under the
     * other spelling; for example, row 0 is "x13331" in both.
     */
    public final static String[][] chordsBFlat = new String[][] {

        { "B♭", "x13331" },
        { "B♭m", "x13321" },
        { "B♭5", "x133xx" },
        { "B♭7", "113131" },
        { "B♭11", "x11111" },
        { "B♭13", "333334" },
        { "B♭6", "113333" },
        { "B♭6/9", "x10011" },
        { "B♭7/6", "x1x133" },
        { "B♭7♭5", "x1213x" },
        { "B♭7♭9", "xx0101" },
        { "B♭7sus4", "xx3344" },
        { "B♭9", "110111" },
        { "B♭aug", "xx4332" },
        { "B♭dim", "xx2323" },
        { "B♭m6", "113323" },
        { "B♭m7", "113124" },
        { "B♭m9", "x4311x" },
        { "B♭maj7", "x13231" },
        { "B♭maj9", "x10211" },
        { "B♭mmaj7", "x03321" },
        { "B♭sus4", "xx3341" },

    };

    /**
     * Index 11, label "C#". 22 rows with no 5 or 13 row, in the same quality order as chordsC, so
     * position 2 is C♯7 just as it is C7 there.
     */
    public final static String[][] chordsCSharp = new String[][] {

        { "C♯", "xx3124" },
        { "C♯m", "4x212x" },
        { "C♯7", "x4342x" },
        { "C♯11", "xx4444" },
        { "C♯6", "xx3324" },
        { "C♯6/9", "x43344" },
        { "C♯7/6", "x23324" },
        { "C♯7♭5", "xx3423" },
        { "C♯7♭9", "xx3434" },
        { "C♯7sus4", "xx4424" },
        { "C♯9", "x43444" },
        { "C♯9♭5", "x43444" },
        { "C♯add9", "xx1121" },
        { "C♯aug", "xx3221" },
        { "C♯dim", "xx2323" },
        { "C♯m6", "xx2324" },
        { "C♯m7", "x42424" },
        { "C♯m9", "xx2444" },
        { "C♯maj7", "x43111" },
        { "C♯maj9", "xx1111" },
        { "C♯mmaj7", "x32120" },
        { "C♯sus4", "xxx122" },

    };

    /**
     * Index 12, label "Db", with the same 22 shapes as chordsCSharp in the same order. D♭m
     * "4x212x" mutes an inner string, so an x can appear in any of the six positions.
     */
    public final static String[][] chordsDFlat = new String[][] {

        { "D♭", "xx3124" },
        { "D♭m", "4x212x" },
        { "D♭7", "x4342x" },
        { "D♭11", "xx4444" },
        { "D♭6", "xx3324" },
        { "D♭6/9", "x43344" },
        { "D♭7/6", "x23324" },
        { "D♭7♭5", "xx3423" },
        { "D♭7♭9", "xx3434" },
        { "D♭7sus4", "xx4424" },
        { "D♭9", "x43444" },
        { "D♭9♭5", "x43444" },
        { "D♭add9", "xx1121" },
        { "D♭aug", "xx3221" },
        { "D♭dim", "xx2323" },
        { "D♭m6", "xx2324" },
        { "D♭m7", "x42424" },
        { "D♭m9", "xx2444" },
        { "D♭maj7", "x43111" },
        { "D♭maj9", "xx1111" },
        { "D♭mmaj7", "x32120" },
        { "D♭sus4", "xxx122" },

    };

    /**
     * Index 13, label "D#". It has a 5 row at position 2 and no 7/6 row, so positions 2 to 6 hold
     * different qualities from chordsCSharp, but from D♯7♭5 at position 7 onward the two tables
     * line up again.
     */
    public final static String[][] chordsDSharp = new String[][] {

        { "D♯", "3x134x" },
        { "D♯m", "xx4342" },
        { "D♯5", "xx134x" },
        { "D♯7", "xx1323" },
        { "D♯11", "xx3324" },
        { "D♯6", "xx1313" },
        { "D♯6/9", "x11011" },
        { "D♯7♭5", "xx1223" },
        { "D♯7♭9", "xx2323" },
        { "D♯7sus4", "xx1324" },
        { "D♯9", "xx3323" },
        { "D♯9♭5", "x01021" },
        { "D♯add9", "xx3343" },
        { "D♯aug", "32100x" },
        { "D♯dim", "xx1212" },
        { "D♯m6", "xx1312" },
        { "D♯m7", "xx1322" },
        { "D♯m9", "xx3322" },
        { "D♯maj7", "xx1333" },
        { "D♯maj9", "xx3333" },
        { "D♯mmaj7", "xx1332" },
        { "D♯sus4", "xx1344" },

    };

    /**
     * Index 14, label "Eb", matching chordsDSharp row for row. Row 0 "3x134x" mutes the
     * second-lowest string and the top string.
     */
    public final static String[][] chordsEFlat = new String[][] {

        { "E♭", "3x134x" },
        { "E♭m", "xx4342" },
        { "E♭5", "xx134x" },
        { "E♭7", "xx1323" },
        { "E♭11", "xx3324" },
        { "E♭6", "xx1313" },
        { "E♭6/9", "x11011" },
        { "E♭7♭5", "xx1223" },
        { "E♭7♭9", "xx2323" },
        { "E♭7sus4", "xx1324" },
        { "E♭9", "xx3323" },
        { "E♭9♭5", "x01021" },
        { "E♭add9", "xx3343" },
        { "E♭aug", "32100x" },
        { "E♭dim", "xx1212" },
        { "E♭m6", "xx1312" },
        { "E♭m7", "xx1322" },
        { "E♭m9", "xx3322" },
        { "E♭maj7", "xx1333" },
        { "E♭maj9", "xx3333" },
        { "E♭mmaj7", "xx1332" },
        { "E♭sus4", "xx1344" },

    };

    /**
     * Index 15, label "F#". Position 3 holds F♯11, not the dominant seventh most other tables keep
     * there, so code assuming a fixed quality at a fixed position gets a different chord here.
     */
    public final static String[][] chordsFSharp = new String[][] {

        { "F♯", "244322" },
        { "F♯m", "244222" },
        { "F♯5", "244xxx" },
        { "F♯11", "xx2424" },
        { "F♯13", "242344" },
        { "F♯6", "244342" },
        { "F♯6/9", "24x344" },
        { "F♯7/6", "2x234x" },
        { "F♯7♭5", "xx2312" },
        { "F♯7♭9", "xx2323" },
        { "F♯7sus4", "xx2422" },
        { "F♯9", "242321" },
        { "F♯9♭5", "x12112" },
        { "F♯aug", "xx4332" },
        { "F♯dim", "xx1212" },
        { "F♯m6", "244242" },
        { "F♯m7", "xx2222" },
        { "F♯m9", "xx2224" },
        { "F♯maj7", "xx4321" },
        { "F♯maj9", "xx3324" },
        { "F♯mmaj7", "x03222" },
        { "F♯sus4", "xx4422" },

    };

    /**
     * Index 16, label "Gb"; the same 22 shapes in the same order as chordsFSharp, with ♭ in each
     * name.
     */
    public final static String[][] chordsGFlat = new String[][] {

        { "G♭", "244322" },
        { "G♭m", "244222" },
        { "G♭5", "244xxx" },
        { "G♭11", "xx2424" },
        { "G♭13", "242344" },
        { "G♭6", "244342" },
        { "G♭6/9", "24x344" },
        { "G♭7/6", "2x234x" },
        { "G♭7♭5", "xx2312" },
        { "G♭7♭9", "xx2323" },
        { "G♭7sus4", "xx2422" },
        { "G♭9", "242321" },
        { "G♭9♭5", "x12112" },
        { "G♭aug", "xx4332" },
        { "G♭dim", "xx1212" },
        { "G♭m6", "244242" },
        { "G♭m7", "xx2222" },
        { "G♭m9", "xx2224" },
        { "G♭maj7", "xx4321" },
        { "G♭maj9", "xx3324" },
        { "G♭mmaj7", "x03222" },
        { "G♭sus4", "xx4422" },

    };

    /**
     * Index 7 of allChordTables, under the "X" label. Its names are words rather than a note plus
     * a quality, and its two shapes are the extremes of the notation: every string muted, or every
     * string open.
     */
    public final static String[][] chordsSpecial = new String[][] {

        { "Disabled", "xxxxxx" },
        { "Open", "000000" }

    };

    // Chord tables by root; index 7 holds the special entries
    public final static String[][][] allChordTables = new String[][][] {

        chordsA,
        chordsB,
        chordsC,
        chordsD,
        chordsE,
        chordsF,
        chordsG,
        chordsSpecial,
        chordsAFlat,
        chordsASharp,
        chordsBFlat,
        chordsCSharp,
        chordsDFlat,
        chordsDSharp,
        chordsEFlat,
        chordsFSharp,
        chordsGFlat,
        chordsGSharp,

    };

}
