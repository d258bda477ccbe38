/*
 * Stores speed-test results in a single SQLite table and returns them as TestObject lists.
 * SQLiteOpenHelper runs onCreate the first time the database file is opened and onUpgrade when
 * DATABASE_VERSION is higher than the stored version. addTest, getAllTests and deleteAll each get
 * the database from the helper on every call, so no connection is kept in a field. Rows are read
 * back in whatever order SQLite returns them, because the query has no ORDER BY.
 */
package com.vallafen.speedtest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vallafen.speedtest.object.TestObject;

import java.util.ArrayList;
import java.util.List;

public class TestHistoryDatabase extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "SpeedChecker.db";
    // Table Name
    private static final String TABLE_HISTORY = "History";

    /**
     * getAllTests reads columns by position rather than by these names, so the column order in the
     * CREATE statement must stay id, type, date, download, upload, ping.
     */
    private String KEY_ID = "id";
    private String KEY_TYPE = "type";
    private String KEY_DATE = "date";
    private String KEY_DOWNLOAD = "download";
    private String KEY_UPLOAD = "upload";
    private String KEY_PING = "ping";

    public TestHistoryDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Create History table
        try {

            // Every value column is nullable TEXT, so download, upload and ping are stored as
            // whatever strings TestObject supplies. The autoincrement id is generated here and
            // never read back.
            String CREATE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS "
                    + TABLE_HISTORY + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + KEY_TYPE + " TEXT NULL, "
                    + KEY_DATE + " TEXT NULL, "
                    + KEY_DOWNLOAD + " TEXT NULL, "
                    + KEY_UPLOAD + " TEXT NULL, "
                    + KEY_PING + " TEXT NULL" + ")";

            Log.d("Test", CREATE_HISTORY_TABLE);
            db.execSQL(CREATE_HISTORY_TABLE);
        } catch (Exception e) {
            // A failed CREATE is printed and not rethrown, so the helper does not pass the
            // exception to its caller.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop history table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        // The old table and all saved history are dropped before it is recreated, so raising the
        // version discards every stored test.
        onCreate(db);
    }

    public void addTest(TestObject testObject) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, testObject.getType());
        values.put(KEY_DATE, testObject.getDate());
        values.put(KEY_DOWNLOAD, testObject.getDownload());
        values.put(KEY_UPLOAD, testObject.getUpload());
        values.put(KEY_PING, testObject.getPing());

        // The row id or -1 that insert returns is ignored, so callers are not told whether the
        // insert failed.
        db.insert(TABLE_HISTORY, null, values);
        db.close();
    }

    public List<TestObject> getAllTests() {
        List<TestObject> testList = new ArrayList<TestObject>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The do-while only runs after moveToFirst succeeds, so an empty table gives an empty
            // list rather than a read from an invalid row.
            do {
                // Index 0 is the id and is skipped. Indices 1 to 5 map to the constructor in table
                // order: type, date, download, upload and ping.
                TestObject testObject = new TestObject(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));

                testList.add(testObject);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return test list
        return testList;
    }

    public void deleteAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " + TABLE_HISTORY;
        db.execSQL(deleteQuery);
    }

}
