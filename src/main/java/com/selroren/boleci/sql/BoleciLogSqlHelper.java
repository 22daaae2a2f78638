/*
 * Records screen visits in the bolecilog table, one row per insertRecord call, and summarises them
 * per activity name. The constructor runs the superclass onCreate on a fresh connection, so table
 * setup happens as soon as the helper is built. After that, methods obtain the writable database
 * themselves instead of sharing the unused thisDb field.
 */
package com.selroren.boleci.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selroren.boleci.data.BoleciLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BoleciLogSqlHelper extends BoleciSqlHelper {

    private static final String TB_MOBILELOG = "bolecilog";
    private static final String DATE = "date";
    private static final String ACTIVITYNAME = "activityname";
    private static final String USERID = "userid";
    private static final String TOTALVISIT = "totalvisit";

    private SQLiteDatabase thisDb;

    public static final String createTable = "CREATE TABLE IF NOT EXISTS "+ TB_MOBILELOG + " ("
            + DATE + " TEXT, "
            + ACTIVITYNAME + " TEXT, "
            + USERID + " TEXT, "
            + TOTALVISIT + " TEXT"
            + ")";

    public BoleciLogSqlHelper(Context context) {
        super(context, "com.seatech.boleci.database", null, 20);

        SQLiteDatabase dB = getWritableDatabase();
        super.onCreate(dB);
        dB.close();
    }

    // Each method opens and closes its own database, so these do nothing.
    public void open() {
    }
    public void close() {
    }

    /**
     * Failures in getting the connection or inserting are logged under logzz and not rethrown.
     */
    public void insertRecord(BoleciLog log) {

        try {
            SQLiteDatabase dB = getWritableDatabase();

            ContentValues insertValues = new ContentValues();
            insertValues.put(DATE, log.getDate());
            insertValues.put(ACTIVITYNAME, log.getActivityName());
            insertValues.put(USERID, log.getUserId());
            insertValues.put(TOTALVISIT, log.getTotalVisit());

            dB.insert(TB_MOBILELOG, null, insertValues);
            dB.close();
            Log.d("logzz", "content : "+insertValues);
        } catch (Exception e) {
            Log.d("logzz", "insert Error " + e.toString());
        }
    }

    public List<BoleciLog> getAllData() {

        List<BoleciLog> messageList = new LinkedList<BoleciLog>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Groups by activity name: MAX(date) picks the greatest date string and COUNT(*) the
        // number of rows, so three rows for one activity give totalvisit "3"; the stored
        // totalvisit column is not read, and userid comes from one row of each group.
        Cursor cursor = db.rawQuery("SELECT MAX(date) as date, activityname, userid , COUNT(*) as totalvisit FROM " + TB_MOBILELOG + " GROUP BY " + ACTIVITYNAME+";",null);

        Log.d("logzz","Cursor "+cursor);
        if (cursor.moveToFirst()) {
            do {
                BoleciLog log = new BoleciLog();
                log.setDate(cursor.getString(0));
                log.setActivityName(cursor.getString(1));
                log.setUserId(cursor.getString(2));
                log.setTotalVisit(cursor.getString(3));

                messageList.add(log);
            } while (cursor.moveToNext());
        }
        // Cursor and connection are closed whether or not rows exist.
        cursor.close();
        db.close();
        return messageList;
    }

    /**
     * Opens and closes a cursor over the whole table without reading it; nothing is returned.
     */
    public void getAllRecord(){

        ArrayList<BoleciLog> messageList = new ArrayList<BoleciLog>();
        Cursor cursor = this.getWritableDatabase().rawQuery("SELECT * FROM "+TB_MOBILELOG, null);
        cursor.close();
    }

    /**
     * Deletes every log row and closes the connection.
     */
    public void truncateData(){
        SQLiteDatabase truncateData = this.getWritableDatabase();
        truncateData.delete(TB_MOBILELOG, null, null);
        truncateData.close();
    }

}
