/*
 * Keeps one chord database and a 20-row chord layout behind INSTANCE, and every instance method is
 * synchronized on it. open must run first. It stores the context, copies a prebuilt database from
 * assets if none exists, opens it, and reloads the layout from a bundled asset unless it holds
 * exactly 20 rows. If the file can't be prepared, open starts ChordSeeder on a new thread instead.
 * Layouts are saved to and read from the app's files directory, which listSavedFiles lists.
 */
package com.melnera.Solo;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;

public final class StorageHelper {
    public final static StorageHelper INSTANCE = new StorageHelper();
    
    /**
     * Created in open only once prepareDatabaseFile succeeds; ChordSeeder reaches the database
     * through it.
     */
    GuitarDataHelper helper;
    /**
     * Set by open and read later by resetLayout, listSavedFiles and prepareDatabaseFile.
     */
    private Context context;
    private SQLiteDatabase database;

    public synchronized void open(Context context) {
        try {
            this.context = context;

            // The copy must exist before the helper opens the path, or SQLiteOpenHelper would
            // create an empty database through onCreate.
            if (prepareDatabaseFile()) {
                helper = new GuitarDataHelper(this, this.context);
                database = helper.getWritableDatabase();
                Cursor layout = queryLayout();
                int count = layout.getCount();
                layout.close();
                // 20 is the layout size that resetLayout, exportLayout and importLayout all
                // assume; any other count replaces the layout with the bundled asset one.
                if (count != 20) {
                    resetLayout();
                    importLayout(this.context, "Hotel California", true);
                }
            } else {
                // Runs only when preparing the file failed; open returns while seeding goes on in
                // its own thread.
                seedInBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * True only after open has created both helper and database and the database has not been
     * closed since.
     */
    public synchronized boolean isOpen() {
        if (helper != null && database != null)
            return database.isOpen();
        return false;
    }
    
    /**
     * Asks the helper on every call, so calls made after close() get a reopened database and the
     * field stays current.
     */
    private synchronized SQLiteDatabase getDatabase() {
        database = helper.getWritableDatabase();
        return database;
    }

    /**
     * isOpen reports false after this until some query reopens the database through getDatabase.
     */
    public synchronized void close() {
        if (helper != null) {
            helper.close();
        }
    }
    
    private synchronized void seedInBackground() {
        Thread seedingThread = new Thread(new ChordSeeder(this));
        seedingThread.start();
    }
    
    public synchronized long insertChord(String chordGroup, String title, String signature) {
        ContentValues values = new ContentValues();
        values.put("ChordGroup", chordGroup);
        values.put("Title", title);
        values.put("Signature", signature);
        long res = getDatabase().insert("Chords", null, values);
        return res;
    }

    public synchronized boolean deleteChord(long rowId) {
        return getDatabase().delete("Chords", "_id=" + rowId, null) > 0;
    }
    
    public synchronized Cursor queryChords() {

        return getDatabase().query("Chords", new String[] {
                "_id", "ChordGroup",
                "Title", "Signature" }, null,
                null, null, null, null);
    }
    
    public synchronized Cursor queryLayout(){
        return getDatabase().query("Layout", new String[] {
                "_id", "ChordGroup",
                "Title", "Signature" }, null, null, null, null, null);
    }
    
    public synchronized Cursor queryChordsByGroup(String chordGroup){
        return getDatabase().query("Chords", new String[] {
                "_id", "ChordGroup",
                "Title", "Signature" }, 
                "ChordGroup=?", new String[] { chordGroup },
                null, null, null);
    }
    
    /**
     * Pos is the row's 1-based place by id within its group. Example: group rows with ids 3, 7 and
     * 9 give row 7 a Pos of 2. The group is bound twice, first for the subquery's placeholder and
     * then for the outer WHERE. On an empty result moveToFirst just returns false.
     */
    public synchronized Cursor queryChordsByGroupAndTitle(String chordGroup, String title)
    {
        String sql = "SELECT _id, ChordGroup,Title,Signature" +
            ", (SELECT COUNT(*) FROM Chords c2 WHERE c2._id <= c._id AND ChordGroup = ?) AS Pos" +
            " FROM Chords c" +
            " WHERE ChordGroup = ?" +
            " AND Title = ?" + 
            " ORDER BY _id";
        
        Cursor cursor = getDatabase().rawQuery(sql, new String[] { chordGroup, chordGroup, title });
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }
    
    /**
     * Adds a Signature match to queryChordsByGroupAndTitle; its four arguments bind in placeholder
     * order.
     */
    public synchronized Cursor queryChordsByGroupTitleSignature(String chordGroup, String title, String signature)
    {
        String sql = "SELECT _id, ChordGroup,Title,Signature" +
            ", (SELECT COUNT(*) FROM Chords c2 WHERE c2._id <= c._id AND ChordGroup = ?) AS Pos" +
            " FROM Chords c" +
            " WHERE ChordGroup = ?" +
            " AND Title = ?" +
            " AND Signature = ?" +
            " ORDER BY _id";
        
        Cursor cursor = getDatabase().rawQuery(sql, new String[] { chordGroup, chordGroup, title, signature });
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }
    
    public synchronized  Cursor queryChordById(long rowId) {
        Cursor c = getDatabase().query(true, "Chords",
                new String[] {
                        "_id", "ChordGroup",
                        "Title", "Signature" }, "_id=" + rowId, null,
                null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }
    
    public synchronized  Cursor queryLayoutById(long rowId) {
        Cursor c = getDatabase().query(true, "Layout",
                new String[] {
                        "_id", "ChordGroup",
                        "Title", "Signature" }, "_id=" + rowId, null,
                null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }
    
    public synchronized boolean updateChord(long rowId, String chordGroup,
            String title, String signature) {
        ContentValues args = new ContentValues();
        args.put("ChordGroup", chordGroup);
        args.put("Title", title);
        args.put("Signature", signature);
        return getDatabase().update("Chords", args, "_id=" + rowId, null) > 0;
    }
    
    public synchronized boolean updateLayout(long rowId, String chordGroup,
            String title, String signature) {
        ContentValues args = new ContentValues();
        args.put("ChordGroup", chordGroup);
        args.put("Title", title);
        args.put("Signature", signature);
        return getDatabase().update("Layout", args, "_id=" + rowId, null) > 0;
    }
    
    /**
     * Recreates Layout with the schema from GuitarDataHelper.onCreate, which both places must keep
     * identical. It then inserts 20 identical placeholder rows whose Title comes from a string
     * resource.
     */
    public synchronized void resetLayout(){
        SQLiteDatabase db = getDatabase();
        db.execSQL("DROP TABLE IF EXISTS Layout");
        db.execSQL("create table Layout (_id integer primary key autoincrement, ChordGroup text not null, Title text not null, Signature text not null);");
        
        ContentValues values = new ContentValues();
        values.put("ChordGroup", "X");
        values.put("Title", context.getString(R.string.disabled_strings));
        values.put("Signature", "xxxxxx");

        for (int i = 0; i < 20; i++) {
            db.insert("Layout", null, values);
        }
    }

    /**
     * Writes a "_VERSION_ 2" header, then 20 lines, each joining every column after _id with ¶
     * after each value. Example: row (5, "C", "Cmaj", "x32010") becomes "C¶Cmaj¶x32010¶". The
     * private file replaces any file of that name. Any failure, such as a layout with fewer than
     * 20 rows, returns false.
     */
    public synchronized boolean exportLayout(Context context, String fileName)
    {
        boolean res = true;
        
        try 
        {
            Cursor layout = queryLayout();
            layout.moveToFirst();
            
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(fileName, 0), "UTF-8"));
            writer.write("_VERSION_ 2\n");
            
            // Counts _id at index 0, which the loop skips by starting at 1.
            int lines = layout.getColumnCount();
            for (int i = 0; i < 20; i++)
            {
                String line = "";
                for (int j = 1; j < lines; j++) 
                {
                    line += layout.getString(j) + "\u00b6";
                }
                line += '\n';
                writer.write(line);
                layout.moveToNext();
            }
            writer.flush();
            writer.close();
            layout.close();
        } 
        catch (Exception e) 
        {
            res = false;
            e.printStackTrace();
        }
        
        return res;
    }

    /**
     * Reads a layout from assets or the files directory into the Layout rows with ids 1 to 20. A
     * leading "_VERSION_ n" line sets the format, and any n but 1 means ¶-separated. Without that
     * line the file is version 1, space-separated, and the reset makes its first line row 1.
     * Example: "C¶Cmaj¶x32010¶" splits into C, Cmaj and x32010, because split drops the trailing
     * empty piece.
     */
    public synchronized void importLayout(Context context, String fileName, boolean fromResources)
    {
        BufferedReader reader = null;
        try
        {
            InputStream inputStream;
            
            if (fromResources)
            {
                AssetManager assets = context.getAssets();
                inputStream = assets.open(fileName);
            }
            else
                inputStream = context.openFileInput(fileName);
            
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            
            reader.mark(100); //Set a mark, in case the stream doesn't start with a version line
            line = reader.readLine();
            
            int version;
            if (line.startsWith("_VERSION_"))
                version = Integer.parseInt(line.trim().split(" ")[1]);
            else
            {
                version = 1;
                reader.reset();
            }
            
            // Rows update one at a time outside any transaction, so a short or malformed file
            // stops at the failing line and leaves earlier rows already changed.
            for (int i = 0; i < 20; i++)
            {
                line = reader.readLine();
                line = line.trim();
                // In version 1 a space inside a title shifts the fields; pieces past the third are
                // ignored.
                String[] parts = line.split(version == 1 ? " " : "\u00b6");
                updateLayout(i + 1, parts[0], parts[1], parts[2]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(reader);
        }
    }
    
    /**
     * Returns the extensionless names in the files directory, sorted. File.list gives null when
     * the directory can't be read, and that case returns an empty array.
     */
    public synchronized String[] listSavedFiles()
    {
        String fileNames[] =  context.getFilesDir().list(new NoExtensionFilter(this));
        if (fileNames == null)
            return new String[0];
        Arrays.sort(fileNames);
        
        return fileNames;
    }
    
    /**
     * True when the file already exists or the asset copy completes, false after any failure. The
     * parent directory is made first because FileOutputStream creates no directories. The copy
     * moves 1 KB at a time until read returns a non-positive count.
     */
    private synchronized boolean prepareDatabaseFile(){
        try{
            File databasefile = context.getDatabasePath("GuitarData");
            File dbfolder = databasefile.getParentFile();
            if (!dbfolder.exists())
                dbfolder.mkdirs();
            
            if (!databasefile.exists()){
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = context.getAssets().open("GuitarData");
                    out = new FileOutputStream(databasefile);
                    byte[] buffer = new byte[1024];
                    int length = in.read(buffer);
                    while (length > 0)
                    {
                        out.write(buffer, 0, length);
                        length = in.read(buffer);
                    }
                    
                    out.flush();
                    out.close();
                    in.close();
                } catch (Exception e){
                    // a partial copy is removed, so the next start copies the database again
                    close(in);
                    close(out);
                    databasefile.delete();
                    throw e;
                }
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    
    /** Closes a stream that may be null, as after a failed copy. */
    static void close(Closeable stream){
        try {
            if (stream != null)
                stream.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
