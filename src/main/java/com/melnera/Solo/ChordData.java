/*
 * Plain mutable record of an index, name, value string and count; the constructor takes value
 * before count.
 */
package com.melnera.Solo;

final class ChordData {
    public int index;
    public String name;
    public int count;
    public String value;

    ChordData(int index, String name, String value, int count) {
        this.index = index;
        this.name = name;
        this.value = value;
        this.count = count;
    }
}
