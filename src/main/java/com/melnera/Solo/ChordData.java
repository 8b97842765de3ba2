package com.melnera.Solo;

final class ChordData {
    public int index;
    public String name;
    public int count;
    public String value;

    ChordData(int index2, String name2, String value2, int count2) {
        this.index = index2;
        this.name = name2;
        this.value = value2;
        this.count = count2;
    }
}
