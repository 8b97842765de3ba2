/*
 * Keeps events in a SQLite table with a synced flag until the service has them. addEvent inserts a
 * row and writes its id back into the Event, loadNonSyncedEvents rebuilds the unsynced rows in
 * insertion order, updateEventAsSynced flags one row and purgeSyncedEvents deletes every flagged
 * row. The nested Database helper, which DBAdapterAppData also uses, creates both of the SDK's
 * tables.
 */
package com.beltetor.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltetor.sdk.events.Event;
import com.beltetor.sdk.events.Event.EventTypes;

import java.util.ArrayList;
import java.util.List;

/** The events not yet sent to the service, in the SDK's database. */
public class DBAdapterEvents {

    /** The SDK's database: the event log and the known applications. */
    static final class Database extends SQLiteOpenHelper {
        Database(Context context) {
            // Version 1 and an empty onUpgrade: a schema change needs a higher version and real
            // upgrade code, or existing installs keep the old tables.
            super(context, "beltetor_sdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // synced defaults to 0, so every newly added row counts as not yet sent.
            db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL, "
                    + "event_type TEXT NOT NULL, timestamp INTEGER NOT NULL, synced INTEGER NOT NULL DEFAULT 0)");
            // The UNIQUE constraint rejects a second row with the same package.
            db.execSQL("CREATE TABLE IF NOT EXISTS app_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL UNIQUE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final Database database;

    public DBAdapterEvents(Context context) {
        database = new Database(context);
    }

    public long addEvent(Event event) {
        ContentValues values = new ContentValues();
        values.put("package_name", event.getPackageName());
        // The enum constant's name is stored and later read back with valueOf, so renaming a
        // constant makes loading older rows throw IllegalArgumentException.
        values.put("event_type", event.getEventType().name());
        values.put("timestamp", event.getTimestamp());
        // insertOrThrow throws SQLException on failure instead of returning -1, so no event is
        // ever given id -1.
        long id = database.getWritableDatabase().insertOrThrow("events", null, values);
        event.setId(id);
        return id;
    }

    public List<Event> loadNonSyncedEvents() {
        List<Event> events = new ArrayList<>();
        // Ordering by _id returns events in the order they were added.
        try (Cursor cursor = database.getReadableDatabase().query("events",
                new String[] {"_id", "package_name", "event_type", "timestamp"}, "synced = ?", new String[] {"0"},
                null, null, "_id")) {
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.setId(cursor.getLong(0));
                event.setPackageName(cursor.getString(1));
                event.setEventType(EventTypes.valueOf(cursor.getString(2)));
                event.setTimestamp(cursor.getLong(3));
                events.add(event);
            }
        }
        return events;
    }

    public void updateEventAsSynced(long id) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // An unknown id updates no rows and raises no error.
        database.getWritableDatabase().update("events", values, "_id = ?", new String[] {String.valueOf(id)});
    }

    public void purgeSyncedEvents() {
        // Only rows already flagged as synced are removed; unsent events stay.
        database.getWritableDatabase().delete("events", "synced = ?", new String[] {"1"});
    }

    public void close() {
        database.close();
    }
}
