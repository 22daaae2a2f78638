/*
 * Counts notifications per shop in the tlistnotiftoko table: the first notification for a shop
 * inserts a row with count 1, and each later one raises that count by one. The shop_name column
 * holds whatever shop id callers pass in. Each public method gets the helper's writable database
 * and closes it before returning, except getRecord, which leaves it open when a row is found.
 */
package com.selroren.boleci.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selroren.boleci.model.NotifToko;

import java.util.ArrayList;
import java.util.List;

public class BoleciListNotifToko extends BoleciSqlHelper {

    private static final String TB_NAME = "tlistnotiftoko";
    private static final String F_ID = "id";
    private static final String F_SHOP_NAME = "shop_name";
    private static final String F_NOTIF_COUNT = "count";
    private static final String F_NOTIF_TITLE = "title";
    private static final String F_NOTIF_DESCRIPTION = "description";

    /**
     * id is an integer primary key, so SQLite assigns it on insert when no value is supplied, as
     * in createOrUpdate.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TB_NAME + " (" +
            F_ID + " integer primary key, " +
            F_SHOP_NAME + " text, " +
            F_NOTIF_COUNT + " integer, " +
            F_NOTIF_TITLE + " text, " +
            F_NOTIF_DESCRIPTION + " text )";

    public BoleciListNotifToko(Context context){
        super(context, "com.seatech.boleci.database", null, 20);
    }

    /**
     * Runs the superclass onCreate on a fresh writable connection and closes it right after.
     */
    public void open(){
        SQLiteDatabase dB = getWritableDatabase();
        super.onCreate(dB);
        dB.close();
    }

    /**
     * Reads by position, so it depends on select * returning columns in CREATE_TABLE order: id,
     * shop_name, count, title, description.
     */
    private NotifToko setToModelFromCursor(Cursor c){
        NotifToko n = new NotifToko();

        n.ID = c.getInt(0);
        n.shop_name = c.getString(1);
        n.count = c.getInt(2);
        n.title = c.getString(3);
        n.description = c.getString(4);

        return n;
    }

    /**
     * isRecordEmpty opens and closes its own connection before dB is fetched. On an existing row
     * only count changes, for example 3 becomes 4, while title and description keep the values
     * from the first insert.
     */
    public void createOrUpdate(String shopId, String title, String description){
        Boolean recordEmpty = isRecordEmpty(shopId);
        SQLiteDatabase dB = this.getWritableDatabase();

        if (recordEmpty){
            try{
                ContentValues insertValue = new ContentValues();
                insertValue.put(F_SHOP_NAME, shopId);
                insertValue.put(F_NOTIF_COUNT, 1);
                insertValue.put(F_NOTIF_TITLE, title);
                insertValue.put(F_NOTIF_DESCRIPTION, description);
                dB.insert(TB_NAME, null, insertValue);
            }catch (Exception e){
                Log.d("bolecinotiftk", "insert Error " + e.toString());
            }
        }else{
            NotifToko n = getRecord(shopId);
            ContentValues updateValue = new ContentValues();

            int count = n.count + 1;

            updateValue.put(F_NOTIF_COUNT, count);
            dB.update(TB_NAME, updateValue, F_SHOP_NAME + " = ?", new String[]{String.valueOf(shopId)});
        }
        dB.close();
    }

    public List<NotifToko> getAllRecord(){
        List<NotifToko> result = new ArrayList<NotifToko>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from "+TB_NAME, null);

        if(cursor.moveToFirst()){
            do{
                NotifToko n = setToModelFromCursor(cursor);

                result.add(n);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Returns the row with the highest id for this shop, or a new NotifToko with default fields
     * when none exists. On a hit the connection stays open, so createOrUpdate can keep using the
     * dB it got from the same helper.
     */
    public NotifToko getRecord(String shopId){
        NotifToko data = null;
        String query = "SELECT * from "+TB_NAME +" where "+F_SHOP_NAME+" = ? "
                + " order by id desc";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(shopId)});

        if (cursor.moveToFirst()){
            data = setToModelFromCursor(cursor);
            cursor.close();
        }else {
            cursor.close();
            db.close();
            data = new NotifToko();
        }
        return data;
    }

    /**
     * Counts all rows with DatabaseUtils.queryNumEntries.
     */
    public long getDbCount(){
        SQLiteDatabase db = this.getWritableDatabase();

        long count = DatabaseUtils.queryNumEntries(db, TB_NAME);
        db.close();
        return count;
    }

    public void truncateTable(){
        SQLiteDatabase db = getWritableDatabase();

       db.delete(TB_NAME, null, null);

        db.close();
    }

    /**
     * True when no row stores this shop id in shop_name.
     */
    private Boolean isRecordEmpty(String shopId) {
        String query = "SELECT * FROM " + TB_NAME + " WHERE " + F_SHOP_NAME + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(shopId)});

        boolean data = (cursor.getCount() <= 0);

        cursor.close();
        db.close();

        return data;
    }
}
