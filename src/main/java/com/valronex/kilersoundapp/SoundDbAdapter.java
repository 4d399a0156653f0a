/*
 * Stores sounds in one SQLite table keyed by an autoincrement row id, with a unique name column,
 * the raw resource id and a 0/1 favorite flag. open must run before any insert, update, delete or
 * query, since it creates the helper and the writable database the other methods use, and close
 * releases it. Inserts skip names already present, and getDzwiekFromCursor turns the cursor's
 * current row back into a Sound.
 */
package com.valronex.kilersoundapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SoundDbAdapter {

    public static final String KEY_ROWID = "_id";
    public static final String NAME = "name";
    public static final String SOUND = "sound";
    public static final String FAVORITE = "favorite";

    private static final String DATABASE_NAME = "DZWIEK_DATABASE.db";
    /**
     * Any difference from the version stored on the device makes onUpgrade drop and recreate the
     * table, which loses every stored favorite.
     */
    private static final int DATABASE_VERSION = 200;
    private static final String DZWIEK_TABLE = "DZWIEK_TABLE";

    /**
     * The UNIQUE constraint on name, together with CONFLICT_IGNORE in insertDzwiek, keeps one row
     * per name when the same catalog is inserted again.
     */
    private static final String CREATE_TABLE_DZWIEK =
            "create table " + DZWIEK_TABLE + "(" +
                    KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    NAME + " not null UNIQUE," + SOUND + " INTEGER," + FAVORITE + " INTEGER);";

    public static String TAG = "SoundDbAdapter";
    public static final String[] DZWIEK_FIELDS = { KEY_ROWID, NAME, SOUND, FAVORITE };

    SQLiteDatabase db;

    private final Context ctx;

    private DatabaseHelper dbHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context ctx) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_DZWIEK);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DZWIEK_TABLE);
            onCreate(db);
        }
    }

    public SoundDbAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public SoundDbAdapter open() throws SQLException {
        dbHelper = new DatabaseHelper(ctx);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Drops and recreates the table directly whatever the stored version is, leaving it empty;
     * onUpgrade does not read the version numbers passed here.
     */
    public void upgrade() throws SQLException {
        dbHelper = new DatabaseHelper(ctx);
        db = dbHelper.getWritableDatabase();
        dbHelper.onUpgrade(db, 1, 0);
    }

    public long insertDzwiek(ContentValues values) {
        // Returns the new row id, or -1 when a row with the same name already exists and the
        // insert is ignored.
        return db.insertWithOnConflict(DZWIEK_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean updateDzwiek(int _id, ContentValues values) {
        String where = KEY_ROWID + "=?";
        String[] args = { String.valueOf(_id) };
        // True when at least one row with the given _id was changed.
        return db.update(DZWIEK_TABLE, values, where, args) > 0;
    }

    public boolean deleteDzwiek(String name) {
        String where = NAME + "=?";
        String[] args = { String.valueOf(name) };
        // Since name is UNIQUE, at most one row is removed; the result is true only when that row
        // existed.
        return db.delete(DZWIEK_TABLE, where, args) > 0;
    }


    public Cursor getDzwieks() {
        // Returns all rows with all four columns and no ORDER BY, so SQLite decides the row order;
        // the caller must move the cursor and close it.
        return db.query(DZWIEK_TABLE, DZWIEK_FIELDS, null, null, null, null, null);
    }


    /**
     * Reads only the cursor's current row, so the caller must position it first, for example with
     * moveToFirst; favorite becomes true only for the stored value 1.
     */
    public Sound getDzwiekFromCursor(Cursor dzwiek) {
        Sound sound = new Sound();
        sound.setId(dzwiek.getInt(dzwiek.getColumnIndex(KEY_ROWID))); //sqlite id db constant
        sound.setName(dzwiek.getString(dzwiek.getColumnIndex(NAME)));
        sound.setSound(dzwiek.getString(dzwiek.getColumnIndex(SOUND)));
        sound.setFavorite(dzwiek.getInt(dzwiek.getColumnIndex(FAVORITE)) == 1);
        return sound;
    }
}
