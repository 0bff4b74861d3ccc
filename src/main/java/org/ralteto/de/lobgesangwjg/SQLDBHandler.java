/*
 * Keeps three tables, favorites, playlist and testilist, in a local SQLite database through
 * SQLiteOpenHelper. Each public method takes a table name and branches on it: "favorites",
 * "playlist", and any other name falls to testilist, except that deleteDB and deleteAll use the
 * given name directly. Rows are written from positional string arrays whose order matches the
 * column puts, and are matched for update, delete and lookup on hymnid for favorites or sID for
 * the two list tables. Raising DATABASE_VERSION makes onUpgrade drop all three tables and recreate
 * them empty.
 */
package org.ralteto.de.lobgesangwjg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLDBHandler extends SQLiteOpenHelper {
    /** Database Version. */
    private static final int DATABASE_VERSION = 1;
    /** Database Name. */
    public static final String DATABASE_NAME = "tjcia.db";
    /**
     * The table names double as the selector strings callers pass; the viewer passes "favorites".
     */
    public static final String FAVORITES_TABLE_NAME = "favorites";
    public static final String PLAYLIST_TABLE_NAME = "playlist";
    public static final String TESTILIST_TABLE_NAME = "testilist";
    /**
     * Favorites rows: _id is the row key, name holds the title, hymnid the number and idx the list
     * position, all written as text.
     */
    public static final String FAVORITES_COLUMN_ID = "_id";
    public static final String FAVORITES_COLUMN_IDX = "idx";
    public static final String FAVORITES_COLUMN_NAME = "name";
    public static final String FAVORITES_COLUMN_NUMBER = "hymnid";
    public static final String PLAYLIST_COLUMN_ID = "_id";
    public static final String PLAYLIST_COLUMN_SID = "sID";
    public static final String PLAYLIST_COLUMN_NAME = "name";
    public static final String PLAYLIST_COLUMN_AUTHOR = "author";
    public static final String PLAYLIST_COLUMN_CHURCH = "church";
    public static final String PLAYLIST_COLUMN_TYPE = "type";
    public static final String PLAYLIST_COLUMN_DOWNLOADED = "downloaded";
    public static final String PLAYLIST_COLUMN_URL = "URL";
    public static final String PLAYLIST_COLUMN_VIDEO = "videoID";

    /**
     * testilist reuses the playlist column names; this id constant has the same text as the
     * playlist one.
     */
    public static final String TESTILIST_COLUMN_ID = "_id";

    public SQLDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created, on the first open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes _id the rowid, so SQLite assigns it on insert and no method
        // writes it.
        String createFavoritesTable = "CREATE TABLE IF NOT EXISTS  " + FAVORITES_TABLE_NAME + "("
                + FAVORITES_COLUMN_ID + " INTEGER PRIMARY KEY, "
                + FAVORITES_COLUMN_NAME + " TEXT, "
                + FAVORITES_COLUMN_NUMBER + " TEXT, "
                + FAVORITES_COLUMN_IDX + " TEXT)";

        String createPlayListTable = "CREATE TABLE IF NOT EXISTS " + PLAYLIST_TABLE_NAME + "("
                + PLAYLIST_COLUMN_ID + " INTEGER PRIMARY KEY, "
                + PLAYLIST_COLUMN_SID + " TEXT, "
                + PLAYLIST_COLUMN_NAME + " TEXT, "
                + PLAYLIST_COLUMN_AUTHOR + " TEXT, "
                + PLAYLIST_COLUMN_CHURCH + " TEXT, "
                + PLAYLIST_COLUMN_TYPE + " TEXT, "
                + PLAYLIST_COLUMN_DOWNLOADED + " TEXT, "
                + PLAYLIST_COLUMN_URL + " TEXT, "
                + PLAYLIST_COLUMN_VIDEO + " TEXT)";

        // Same layout as playlist, built from the playlist column names.
        String createTestiList = "CREATE TABLE IF NOT EXISTS " + TESTILIST_TABLE_NAME + "("
                + TESTILIST_COLUMN_ID + " INTEGER PRIMARY KEY, "
                + PLAYLIST_COLUMN_SID + " TEXT, "
                + PLAYLIST_COLUMN_NAME + " TEXT, "
                + PLAYLIST_COLUMN_AUTHOR + " TEXT, "
                + PLAYLIST_COLUMN_CHURCH + " TEXT, "
                + PLAYLIST_COLUMN_TYPE + " TEXT, "
                + PLAYLIST_COLUMN_DOWNLOADED + " TEXT, "
                + PLAYLIST_COLUMN_URL + " TEXT, "
                + PLAYLIST_COLUMN_VIDEO + " TEXT)";

        db.execSQL(createFavoritesTable);
        db.execSQL(createPlayListTable);
        db.execSQL(createTestiList);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored favorite and list row is lost; since DATABASE_VERSION is 1, this runs only
        // after that number is raised.
        String deleteFavTable = "DROP TABLE IF EXISTS " + FAVORITES_TABLE_NAME;
        String deletePlayListTable = "DROP TABLE IF EXISTS " + PLAYLIST_TABLE_NAME;
        String deleteTestiListTable = "DROP TABLE IF EXISTS " + TESTILIST_TABLE_NAME;
        db.execSQL(deleteFavTable);
        db.execSQL(deletePlayListTable);
        db.execSQL(deleteTestiListTable);
        // Rebuilds the empty tables with the current layout.
        onCreate(db);
    }

    /**
     * Favorites need at least three array entries and the other tables eight; a shorter array
     * throws ArrayIndexOutOfBoundsException before anything is written. Returns true in every
     * case, whatever insert reports.
     */
    public boolean insertDB(String tblName, String[] vArray)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // The viewer's array {title, number, size} maps to name, hymnid and idx in that order.
        if (tblName.equals(FAVORITES_TABLE_NAME)){
            contentValues.put(FAVORITES_COLUMN_NAME, vArray[0]);
            contentValues.put(FAVORITES_COLUMN_NUMBER, vArray[1]);
            contentValues.put(FAVORITES_COLUMN_IDX, vArray[2]);
            db.insert(FAVORITES_TABLE_NAME, null, contentValues);
        }
        else if (tblName.equals(PLAYLIST_TABLE_NAME)){
            contentValues.put(PLAYLIST_COLUMN_SID, vArray[0]);
            contentValues.put(PLAYLIST_COLUMN_NAME, vArray[1]);
            contentValues.put(PLAYLIST_COLUMN_AUTHOR, vArray[2]);
            contentValues.put(PLAYLIST_COLUMN_CHURCH, vArray[3]);
            contentValues.put(PLAYLIST_COLUMN_TYPE, vArray[4]);
            contentValues.put(PLAYLIST_COLUMN_DOWNLOADED, vArray[5]);
            contentValues.put(PLAYLIST_COLUMN_URL, vArray[6]);
            contentValues.put(PLAYLIST_COLUMN_VIDEO, vArray[7]);
            db.insert(PLAYLIST_TABLE_NAME, null, contentValues);
        }
        else{
            contentValues.put(PLAYLIST_COLUMN_SID, vArray[0]);
            contentValues.put(PLAYLIST_COLUMN_NAME, vArray[1]);
            contentValues.put(PLAYLIST_COLUMN_AUTHOR, vArray[2]);
            contentValues.put(PLAYLIST_COLUMN_CHURCH, vArray[3]);
            contentValues.put(PLAYLIST_COLUMN_TYPE, vArray[4]);
            contentValues.put(PLAYLIST_COLUMN_DOWNLOADED, vArray[5]);
            contentValues.put(PLAYLIST_COLUMN_URL, vArray[6]);
            contentValues.put(PLAYLIST_COLUMN_VIDEO, vArray[7]);
            db.insert(TESTILIST_TABLE_NAME, null, contentValues);
        }

        return true;
    }

    /**
     * Counts through DatabaseUtils.queryNumEntries, a COUNT query, narrowed to int; an unknown
     * name counts testilist.
     */
    public int numberOfRows(String tblName){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = 0;
        if (tblName.equals(FAVORITES_TABLE_NAME))
            numRows = (int) DatabaseUtils.queryNumEntries(db, FAVORITES_TABLE_NAME);
        else if (tblName.equals(PLAYLIST_TABLE_NAME))
            numRows = (int) DatabaseUtils.queryNumEntries(db, PLAYLIST_TABLE_NAME);
        else
            numRows = (int) DatabaseUtils.queryNumEntries(db, TESTILIST_TABLE_NAME);
        return numRows;
    }

    /**
     * sID is matched against hymnid for favorites and sID for the other tables; every matching row
     * is overwritten, none if nothing matches, and true is returned either way.
     */
    public boolean updateDB(String tblName, String sID, String[] vArray)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        if (tblName.equals(FAVORITES_TABLE_NAME)) {
            contentValues.put(FAVORITES_COLUMN_NAME, vArray[0]);
            contentValues.put(FAVORITES_COLUMN_NUMBER, vArray[1]);
            contentValues.put(FAVORITES_COLUMN_IDX, vArray[2]);
            db.update(FAVORITES_TABLE_NAME, contentValues,
                    FAVORITES_COLUMN_NUMBER + " = ? ",
                    new String[]{sID});
        }
        else if (tblName.equals(PLAYLIST_TABLE_NAME)) {
            contentValues.put(PLAYLIST_COLUMN_SID, vArray[0]);
            contentValues.put(PLAYLIST_COLUMN_NAME, vArray[1]);
            contentValues.put(PLAYLIST_COLUMN_AUTHOR, vArray[2]);
            contentValues.put(PLAYLIST_COLUMN_CHURCH, vArray[3]);
            contentValues.put(PLAYLIST_COLUMN_TYPE, vArray[4]);
            contentValues.put(PLAYLIST_COLUMN_DOWNLOADED, vArray[5]);
            contentValues.put(PLAYLIST_COLUMN_URL, vArray[6]);
            contentValues.put(PLAYLIST_COLUMN_VIDEO, vArray[7]);
            db.update(PLAYLIST_TABLE_NAME, contentValues,
                    PLAYLIST_COLUMN_SID + " = ? ",
                    new String[]{sID});
        }
        else {
            contentValues.put(PLAYLIST_COLUMN_SID, vArray[0]);
            contentValues.put(PLAYLIST_COLUMN_NAME, vArray[1]);
            contentValues.put(PLAYLIST_COLUMN_AUTHOR, vArray[2]);
            contentValues.put(PLAYLIST_COLUMN_CHURCH, vArray[3]);
            contentValues.put(PLAYLIST_COLUMN_TYPE, vArray[4]);
            contentValues.put(PLAYLIST_COLUMN_DOWNLOADED, vArray[5]);
            contentValues.put(PLAYLIST_COLUMN_URL, vArray[6]);
            contentValues.put(PLAYLIST_COLUMN_VIDEO, vArray[7]);
            db.update(TESTILIST_TABLE_NAME, contentValues,
                    PLAYLIST_COLUMN_SID + " = ? ",
                    new String[]{sID});
        }

        return true;
    }

    /**
     * Returns the number of rows deleted, 0 when sID matches nothing; unlike the other methods,
     * the last branch deletes from the given name itself instead of testilist.
     */
    public Integer deleteDB(String tblName, String sID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        if (tblName.equals(FAVORITES_TABLE_NAME)) {
            return db.delete(tblName,
                    FAVORITES_COLUMN_NUMBER + " = ? ",
                    new String[]{sID});
        }
        else if (tblName.equals(PLAYLIST_TABLE_NAME)) {
            return db.delete(tblName,
                    PLAYLIST_COLUMN_SID + " = ? ",
                    new String[]{sID});
        }
        else{
            return db.delete(tblName,
                    PLAYLIST_COLUMN_SID + " = ? ",
                    new String[]{sID});
        }
    }

    /**
     * A null where clause removes every row while the table itself stays.
     */
    public void deleteAll(String tblName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tblName, null, null);
    }

    /**
     * The cursor covers every row with that key, possibly none or several; the caller owns it and
     * has to close it.
     */
    public Cursor getOneRow(String tblName, String sID)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res;
        if (tblName.equals(FAVORITES_TABLE_NAME)) {
            res = db.rawQuery("SELECT * FROM " + FAVORITES_TABLE_NAME + " WHERE " +
                    FAVORITES_COLUMN_NUMBER + "=?", new String[] { sID });
        }
        else if (tblName.equals(PLAYLIST_TABLE_NAME)) {
            res = db.rawQuery("SELECT * FROM " + PLAYLIST_TABLE_NAME + " WHERE " +
                    PLAYLIST_COLUMN_SID + "=?", new String[] { sID });
        }
        else {
            res = db.rawQuery("SELECT * FROM " + TESTILIST_TABLE_NAME + " WHERE " +
                    PLAYLIST_COLUMN_SID + "=?", new String[] { sID });
        }
        return res;
    }


    /**
     * Returns every row of the chosen table in a cursor the caller must close; the null start
     * value is replaced in each branch.
     */
    public Cursor getAllRows(String tblName)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = null;
        if (tblName.equals(FAVORITES_TABLE_NAME)) {
            res = db.rawQuery("SELECT * FROM " + FAVORITES_TABLE_NAME, null);
        }
        else if (tblName.equals(PLAYLIST_TABLE_NAME)) {
            res = db.rawQuery("SELECT * FROM " + PLAYLIST_TABLE_NAME, null);
        }
        else {
            res = db.rawQuery("SELECT * FROM " + TESTILIST_TABLE_NAME, null);
        }
        return res;
    }


}
