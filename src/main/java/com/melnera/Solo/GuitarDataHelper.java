/*
 * Opens the "GuitarData" database at schema version 2 and defines its two tables, Chords and
 * Layout, which share one column layout. SQLiteOpenHelper calls onCreate for a new database and
 * onUpgrade when the stored version is below 2.
 */
package com.melnera.Solo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class GuitarDataHelper extends SQLiteOpenHelper {
    final StorageHelper owner;

    GuitarDataHelper(final StorageHelper owner,
            final Context context) {
        super(context, "GuitarData", null,
                2);
        this.owner = owner;
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table Chords (_id integer primary key autoincrement, ChordGroup text not null, Title text not null, Signature text not null);");
        db.execSQL("create table Layout (_id integer primary key autoincrement, ChordGroup text not null, Title text not null, Signature text not null);");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        // Upgrading drops both tables and recreates them empty, so stored chords and layouts are
        // lost. StorageHelper.resetLayout repeats the Layout definition, so the two must match.
        Log.w("ChordsDbAdapter", "Upgrading database from version " +
                oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS Chords");
        db.execSQL("DROP TABLE IF EXISTS Layout");
        onCreate(db);
    }
}
