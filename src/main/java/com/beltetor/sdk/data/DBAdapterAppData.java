package com.beltetor.sdk.data;

import android.content.Context;

/** The applications the SDK knows, in its database. */
public class DBAdapterAppData {
    private final DBAdapterEvents.Database database;

    public DBAdapterAppData(Context context) {
        database = new DBAdapterEvents.Database(context);
        // Opens the writable database now, so the tables exist once construction returns.
        database.getWritableDatabase();
    }

    public void close() {
        database.close();
    }
}
