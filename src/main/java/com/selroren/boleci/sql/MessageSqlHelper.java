/*
 * Stores chat messages in one SQLite table, tmessage, and reads them back as BoleciMessage lists.
 * Server JSON arrays go through saveToLocalData into BoleciMessage objects, which
 * insertMultipleRecords writes in one transaction. In both insertMultipleRecords and insertRecord,
 * checkRecord decides per customid whether a message is inserted as a new row or updates the
 * existing one. Reads either keep one row per parentid (getInboxList) or filter to messages
 * passing in either direction between two user ids (getChatList, getSingleChat). Most methods open
 * the writable database themselves and close it before returning; only open and close share the
 * thisDb field.
 */
package com.selroren.boleci.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selroren.boleci.data.BoleciMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageSqlHelper extends BoleciSqlHelper
{
    /**
     * Assigned only by open and closed by close, so close must follow an open on the same instance
     * or it dereferences null; the other methods fetch their own handle instead of using this
     * field.
     */
    private SQLiteDatabase thisDb;
    private static final String TB_NAME= "tmessage";
    private static final String F_ID = "id";
    private static final String F_CUSTOMID = "customid";
    private static final String F_TITLEMESSAGE = "title";
    private static final String F_BODYMESSAGE = "body";
    private static final String F_ISREAD = "isread";
    private static final String F_SENDERID = "sender";
    private static final String F_RECEIVERID = "receiver";
    private static final String F_IMAGEURL = "imageurl";
    private static final String F_SENDER_NAME = "sendername";
    private static final String F_SENDSTATUS = "sendstatus";
    private static final String F_PARENTID = "parentid";
    private static final String F_TIMESTAMP = "timestamp";
    private static final String F_RECEIVER_NAME =  "receivername";
    private static final String F_RECEIVER_IMAGE = "receiverimage";
    private static final String F_PRODUCTID = "productid";

    /**
     * The read methods pick columns by position in their own SELECT lists, so a column added here
     * must also be added to those lists and their getString indices. id is declared integer
     * primary key and is never put by the insert paths, so SQLite assigns it per new row;
     * getSingleChat orders by it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TB_NAME + "(" +
                                                F_ID + " integer primary key, " +
                                                F_CUSTOMID + " text, " +
                                                F_TITLEMESSAGE + " text, " +
                                                F_BODYMESSAGE + " text, " +
                                                F_ISREAD + " integer, " +
                                                F_SENDERID + " text, " +
                                                F_RECEIVERID + " text, " +
                                                F_IMAGEURL + " text, " +
                                                F_SENDER_NAME+ " text, " +
                                                F_RECEIVER_NAME+" text, "+
                                                F_RECEIVER_IMAGE+" text, "+
                                                F_PARENTID +" text, "+
                                                F_TIMESTAMP +" text, "+
                                                F_SENDSTATUS +" text, "+
                                                F_PRODUCTID +" text );";
    /**
     * Each ALTER string adds one column that CREATE_TABLE already declares; SQLite rejects ADD
     * COLUMN for a column the table already has, so these only succeed on a table built without
     * that column.
     */
    public final static String ALTER_TABLE_FOR_SENDSTATUS = "ALTER TABLE " +
                                                            TB_NAME + " ADD COLUMN "
                                                            + F_SENDSTATUS + " text;";
    public final static String ALTER_TABLE_FOR_RECEIVERNAME = "ALTER TABLE "+
                                                              TB_NAME + " ADD COLUMN "
                                                              + F_RECEIVER_NAME+" text;";
    public final static String ALTER_TABLE_FOR_RECEIVERIMAGE = "ALTER TABLE "+
                                                               TB_NAME + " ADD COLUMN "
                                                               + F_RECEIVER_IMAGE+" text;";
    public final static String ALTER_TABLE_FOR_TIMESTAMP = "ALTER TABLE "+
                                                           TB_NAME + " ADD COLUMN "
                                                           + F_TIMESTAMP+" text;";
    public final static String ALTER_TABLE_ADD_PRODUCTID = "ALTER TABLE "+
                                                           TB_NAME + " ADD COLUMN "
                                                           + F_PRODUCTID +" text";


    /**
     * Opens a writable database once, passes it to the parent's onCreate, then closes it, so
     * constructing the helper touches the database before any other call.
     */
    public MessageSqlHelper(Context context)
    {
        super(context, "com.seatech.boleci.database", null, 20);
        SQLiteDatabase db = getWritableDatabase();
        super.onCreate(db);
        db.close();
    }

    /**
     * Pairs with close: keeps the writable handle in thisDb and runs the parent's onCreate on it.
     */
    public void open(){
        thisDb = this.getWritableDatabase();
        super.onCreate(thisDb);
    }

    @Override
    public void close(){
        thisDb.close();
    }

    /**
     * Returns true when the table holds at least one row of any kind; the cursor is closed on both
     * branches before returning.
     */
    public Boolean checkAlldata(){
        List<BoleciMessage> messagelist = new ArrayList<BoleciMessage>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TB_NAME;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount() > 0){
            cursor.close();
            return true;
        }else {
            cursor.close();
            return false;
        }
    }

    /**
     * Converts each JSON object in the array into a BoleciMessage and hands the whole batch to
     * insertMultipleRecords. Entries that are not objects give null from optJSONObject and are
     * skipped; an empty array or one with no objects inserts nothing.
     */
    public void saveToLocalData(JSONArray jsonArray){
        List<BoleciMessage> boleciMessage = new ArrayList<BoleciMessage>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject currentobject = jsonArray.optJSONObject(i);
            if (currentobject != null){
                BoleciMessage boleciMessages = new BoleciMessage();

                // optString returns an empty string for a missing key, so each of these checks
                // passes and an absent field is stored as an empty string. customid comes from
                // pesan_id, which is the key insertMultipleRecords later matches existing rows on.
                if(currentobject.optString("id_tujuan") != null && currentobject.optString("id_pengirim") != null){
                    boleciMessages.setCustomid(currentobject.optString("pesan_id"));
                }

                if(currentobject.optString("status_baca") != null){
                    boleciMessages.setIsreadstatus(currentobject.optString("status_baca"));
                }

                if(currentobject.optString("isi_pesan") != null){
                    boleciMessages.setMessageContent(currentobject.optString("isi_pesan"));
                }

                if(currentobject.optString("judul_pesan") != null){
                    boleciMessages.setMessagetitle(currentobject.optString("judul_pesan"));
                }

                if(currentobject.optString("id_tujuan") != null){
                    boleciMessages.setReceiverid(currentobject.optString("id_tujuan"));
                }

                if(currentobject.optString("id_pengirim") != null){
                    boleciMessages.setSenderid(currentobject.optString("id_pengirim"));
                }

                if(currentobject.optString("parent_id") != null){
                    boleciMessages.setParentid(currentobject.optString("parent_id"));
                }

                if(currentobject.optString("image_pengirim") != null){
                    boleciMessages.setSenderImageUrl(currentobject.optString("image_pengirim"));
                }

                if(currentobject.optString("nama_pengirim") != null){
                    boleciMessages.setSendername(currentobject.optString("nama_pengirim"));
                }

                if(currentobject.optString("create_date") != null){
                    boleciMessages.setTimeStamp(currentobject.optString("create_date"));
                }

                if(currentobject.optString("nama_penerima") != null){
                    boleciMessages.setReceiverName(currentobject.optString("nama_penerima"));
                }

                if(currentobject.optString("image_penerima") != null){
                    boleciMessages.setReceiverImage(currentobject.optString("image_penerima"));
                }
                if(currentobject.optString("product_id") != null){
                    boleciMessages.setProductId(currentobject.optString("product_id"));
                }

                boleciMessage.add(boleciMessages);
            }
            Log.d("msglistactivity", "savetolocaldata out if in loop");
        }
        Log.d("msglistactivity", "messages size = " + boleciMessage.size());
        // Skipping the call on an empty list avoids opening a transaction with nothing to write.
        if(boleciMessage.size() > 0){
            this.insertMultipleRecords(boleciMessage);
        }
        Log.d("msglistactivity", "savetolocaldata out loop");
    }

    /**
     * Single-message upsert keyed on customid. checkRecord returns true when no row has this
     * customid, so true inserts a new row and false rewrites every matching row with the same
     * fourteen columns. A null customid is bound as the text "null" through String.valueOf, so it
     * matches only rows whose customid is that text.
     */
    public void insertRecord(BoleciMessage bmessage){
        Boolean lollipop = this.checkRecord(bmessage.getCustomid());
        SQLiteDatabase db = this.getWritableDatabase();
        if(lollipop){
            try {
                ContentValues values = new ContentValues();
                values.put(F_CUSTOMID,bmessage.getCustomid());
                values.put(F_TITLEMESSAGE,bmessage.getMessagetitle());
                values.put(F_BODYMESSAGE,bmessage.getMessageContent());
                values.put(F_ISREAD,bmessage.getIsreadstatus());
                values.put(F_SENDERID,bmessage.getSenderid());
                values.put(F_RECEIVERID,bmessage.getReceiverid());
                values.put(F_SENDER_NAME,bmessage.getSendername());
                values.put(F_IMAGEURL,bmessage.getSenderImageUrl());
                values.put(F_PARENTID,bmessage.getParentid());
                values.put(F_TIMESTAMP, bmessage.getTimeStamp());
                values.put(F_RECEIVER_NAME, bmessage.getReceiverName());
                values.put(F_RECEIVER_IMAGE, bmessage.getReceiverImage());
                values.put(F_SENDSTATUS, bmessage.getSendstatus());
                values.put(F_PRODUCTID, bmessage.getProductId());
                db.insert(TB_NAME, null, values);
            }
            catch (Exception ex){
                Log.d("Database Error","insert Error "+ex.toString());
            }
        }
        else {
            try {
                ContentValues values = new ContentValues();
                values.put(F_CUSTOMID,bmessage.getCustomid());
                values.put(F_TITLEMESSAGE,bmessage.getMessagetitle());
                values.put(F_BODYMESSAGE,bmessage.getMessageContent());
                values.put(F_ISREAD,bmessage.getIsreadstatus());
                values.put(F_SENDERID,bmessage.getSenderid());
                values.put(F_RECEIVERID,bmessage.getReceiverid());
                values.put(F_SENDER_NAME,bmessage.getSendername());
                values.put(F_IMAGEURL,bmessage.getSenderImageUrl());
                values.put(F_PARENTID,bmessage.getParentid());
                values.put(F_TIMESTAMP, bmessage.getTimeStamp());
                values.put(F_RECEIVER_NAME, bmessage.getReceiverName());
                values.put(F_RECEIVER_IMAGE, bmessage.getReceiverImage());
                values.put(F_SENDSTATUS, bmessage.getSendstatus());
                values.put(F_PRODUCTID, bmessage.getProductId());
                db.update(TB_NAME, values, F_CUSTOMID + " = ?", new String[]{String.valueOf(bmessage.getCustomid())});
            }
            catch (Exception ex){
                Log.d("Database Error","update error "+ex.toString());
            }
        }
        db.close();
    }

    /**
     * Writes the list inside one transaction, choosing insert or update per message with
     * checkRecord exactly as insertRecord does. setTransactionSuccessful is reached only if no
     * exception occurs in the loop, so one throwing message makes endTransaction roll back the
     * whole batch. Example: three messages where the second throws leave none of the three
     * written.
     */
    public void insertMultipleRecords(List<BoleciMessage> message) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (BoleciMessage bmessage : message) {

                if (checkRecord(bmessage.getCustomid())) {
                    ContentValues values = new ContentValues();
                    values.put(F_CUSTOMID, bmessage.getCustomid());
                    values.put(F_TITLEMESSAGE, bmessage.getMessagetitle());
                    values.put(F_BODYMESSAGE, bmessage.getMessageContent());
                    values.put(F_ISREAD, bmessage.getIsreadstatus());
                    values.put(F_SENDERID, bmessage.getSenderid());
                    values.put(F_RECEIVERID, bmessage.getReceiverid());
                    values.put(F_SENDER_NAME, bmessage.getSendername());
                    values.put(F_IMAGEURL, bmessage.getSenderImageUrl());
                    values.put(F_PARENTID, bmessage.getParentid());
                    values.put(F_TIMESTAMP, bmessage.getTimeStamp());
                    values.put(F_RECEIVER_NAME, bmessage.getReceiverName());
                    values.put(F_RECEIVER_IMAGE, bmessage.getReceiverImage());
                    values.put(F_SENDSTATUS, bmessage.getSendstatus());
                    values.put(F_PRODUCTID, bmessage.getProductId());
                    db.insert(TB_NAME, null, values);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(F_CUSTOMID, bmessage.getCustomid());
                    values.put(F_TITLEMESSAGE, bmessage.getMessagetitle());
                    values.put(F_BODYMESSAGE, bmessage.getMessageContent());
                    values.put(F_ISREAD, bmessage.getIsreadstatus());
                    values.put(F_SENDERID, bmessage.getSenderid());
                    values.put(F_RECEIVERID, bmessage.getReceiverid());
                    values.put(F_SENDER_NAME, bmessage.getSendername());
                    values.put(F_IMAGEURL, bmessage.getSenderImageUrl());
                    values.put(F_PARENTID, bmessage.getParentid());
                    values.put(F_TIMESTAMP, bmessage.getTimeStamp());
                    values.put(F_RECEIVER_NAME, bmessage.getReceiverName());
                    values.put(F_RECEIVER_IMAGE, bmessage.getReceiverImage());
                    values.put(F_SENDSTATUS, bmessage.getSendstatus());
                    values.put(F_PRODUCTID, bmessage.getProductId());
                    db.update(TB_NAME, values, F_CUSTOMID + " = ?", new String[]{String.valueOf(bmessage.getCustomid())});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("messagesqlhelper", "insertMultipleRecords exception : " +e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Sets sendstatus to "0" on rows where the column named by the first argument equals the
     * second argument: the first argument is concatenated into the WHERE clause as a column name,
     * and only the second is bound as a value.
     */
    public void updateSendStatus(String parentid,String timestamp) {
        ContentValues values = new ContentValues();
        values.put(F_SENDSTATUS, "0");
        SQLiteDatabase db = this.getWritableDatabase();


        db.update(TB_NAME, values, parentid + " = ?", new String[]{String.valueOf(timestamp)});
        db.close();
    }
    /**
     * Marks isread as "1" on every message between the two ids in either direction; each id is
     * bound twice, once for each half of the OR.
     */
    public void updateRead(String msg_to,String msg_from){
        ContentValues values = new ContentValues();
        values.put(F_ISREAD,"1");
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TB_NAME, values, "(" + F_SENDERID + " == ? AND " + F_RECEIVERID + " == ?) OR (" + F_RECEIVERID + " == ? AND " + F_SENDERID + " == ?)",
                new String[]{String.valueOf(msg_from), String.valueOf(msg_to), String.valueOf(msg_from), String.valueOf(msg_to)});
        db.close();
    }

    // Returns true when no row with this customid exists yet.
    public Boolean checkRecord(String customid){
        // Runs a full row query only to count matches; a count of zero means the customid is new.
        String LOLLIPOP ="SELECT  * FROM " + TB_NAME + " WHERE "+F_CUSTOMID+" = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOLLIPOP,new String[]{String.valueOf(customid)});
        Boolean hasil;
        if(cursor.getCount() > 0){
            hasil=false;
        }
        else {
            hasil=true;
        }
        cursor.close();
        return hasil;
    }

    /**
     * Returns one row per parentid, newest conversation first, leaving out rows whose isread is
     * '99'. With MAX as the only aggregate, SQLite takes the bare columns from the row holding the
     * largest timestamp in each group. Example: parentid P with timestamps "a" and "b" yields the
     * body, sender and status of the "b" row.
     */
    public ArrayList<BoleciMessage> getInboxList(String userId){
        ArrayList<BoleciMessage> messageList = new ArrayList<BoleciMessage>();
        BoleciMessage bms;
        SQLiteDatabase db = this.getWritableDatabase();
        String INBOX_SQL = "SELECT "+F_PARENTID+","+
                                     F_CUSTOMID+","+
                                     F_TITLEMESSAGE+","+
                                     F_BODYMESSAGE+","+
                                     F_ISREAD+","+
                                     F_SENDERID+","+
                                     F_RECEIVERID+","+
                                     F_IMAGEURL+","+
                                     F_SENDER_NAME+","+
                                     F_RECEIVER_IMAGE+","+
                                     F_RECEIVER_NAME+","+
                                     F_SENDSTATUS+", MAX("+F_TIMESTAMP+") AS maxorderan, "+
                                     F_PRODUCTID+
                           " from " + TB_NAME +
                           " where isread <> '99' " +
                           " group by parentid ORDER BY maxorderan DESC";
        Cursor cursor = db.rawQuery(INBOX_SQL,null);
        Log.d("Query Balala", INBOX_SQL);
        // dumpCursorToString reads every row; moveToFirst below sets the position back to the
        // start before mapping.
        Log.d("balala1", DatabaseUtils.dumpCursorToString(cursor));
        try {
            if(cursor.moveToFirst()){
                do{
                    bms = new BoleciMessage();
                    // Indices follow the SELECT list: 0 is parentid, 1 to 11 run customid to
                    // sendstatus, and 12 is the maxorderan alias, which is not read back.
                    // productid sits after that alias, so it is looked up by name rather than by
                    // position.
                    bms.setCustomid(cursor.getString(1));
                    bms.setMessagetitle(cursor.getString(2));
                    bms.setMessageContent(cursor.getString(3));
                    bms.setIsreadstatus(cursor.getString(4));
                    bms.setSenderid(cursor.getString(5));
                    bms.setReceiverid(cursor.getString(6));
                    bms.setSenderImageUrl(cursor.getString(7));

                    bms.setSendername(cursor.getString(8));
                    bms.setReceiverImage(cursor.getString(9));
                    bms.setReceiverName(cursor.getString(10));
                    bms.setSendstatus(cursor.getString(11));
                    bms.setParentid(cursor.getString(0));
                    bms.setProductId(cursor.getString(cursor.getColumnIndex(F_PRODUCTID)));
                    messageList.add(bms);
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("messagesqlhelper", "getInboxList exception : " +e.getMessage());
        } finally {
            cursor.close();
            db.close();
        }

        return messageList;
    }


    /**
     * Returns every message exchanged between the two users in either direction, one row per
     * customid, ordered by timestamp. timestamp is a text column, so ordering is by string
     * comparison and matches time order only for fixed-width formats.
     */
    public ArrayList<BoleciMessage> getChatList(String userId, String otherUserid){
        ArrayList<BoleciMessage> messageList = new ArrayList<BoleciMessage>();
        BoleciMessage bms;
        String LOLLIPOP = "SELECT "+F_PARENTID+","+F_CUSTOMID+","+
                          F_TITLEMESSAGE+","+F_BODYMESSAGE+","+
                          F_ISREAD+","+F_SENDERID+","+
                          F_RECEIVERID+","+F_IMAGEURL+","+
                          F_SENDER_NAME+","+F_TIMESTAMP +","+
                          F_RECEIVER_NAME +","+F_RECEIVER_IMAGE +","+
                          F_SENDSTATUS+","+F_PRODUCTID+
                          " from " + TB_NAME +
                          " WHERE ("+F_SENDERID+" == ? AND "+
                          F_RECEIVERID+" == ?) OR ("+
                          F_RECEIVERID+" == ? AND "+
                          F_SENDERID+" == ?) GROUP BY "+
                          F_CUSTOMID+
                          " order by " + F_TIMESTAMP;
        SQLiteDatabase db = this.getWritableDatabase();
        // The WHERE clause compares sender to userId and receiver to otherUserid, then the
        // reverse, so the four parameters repeat the pair twice in that order.
        Cursor cursor = db.rawQuery(LOLLIPOP,new String[]{String.valueOf(userId), String.valueOf(otherUserid), String.valueOf(userId), String.valueOf(otherUserid)});
        Log.d("Count Chat",LOLLIPOP);
        Log.d("coba kita liat", otherUserid);
        Log.d("coba kita liat 2", userId);
        try {
            if(cursor.moveToFirst()){
                do{
                    bms = new BoleciMessage();
                    bms.setCustomid(cursor.getString(1));
                    bms.setMessagetitle(cursor.getString(2));
                    bms.setMessageContent(cursor.getString(3));
                    bms.setIsreadstatus(cursor.getString(4));
                    bms.setSenderid(cursor.getString(5));
                    bms.setReceiverid(cursor.getString(6));
                    bms.setSenderImageUrl(cursor.getString(7));
                    bms.setSendername(cursor.getString(8));
                    bms.setTimeStamp(cursor.getString(9));
                    // Index 10 is receivername and 11 is receiverimage in this SELECT list, the
                    // reverse of the order in getInboxList.
                    bms.setReceiverImage(cursor.getString(11));
                    bms.setReceiverName(cursor.getString(10));
                    bms.setSendstatus(cursor.getString(12));
                    bms.setProductId(cursor.getString(13));
                    // Messages sent by otherUserid, matched ignoring case, get type "1" and all
                    // others "2". A null sender throws here; the catch below ends the loop and the
                    // rows collected so far are returned.
                    if (cursor.getString(5).equalsIgnoreCase(otherUserid)){
                        bms.setMessageType("1");
                    }else {
                        bms.setMessageType("2");
                    }
                    bms.setParentid(cursor.getString(0));

                    messageList.add(bms);

                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            Log.e("msgsqlhelper", "exception = "+e.getMessage());
        }finally {
            cursor.close();
            db.close();
        }
        return messageList;
    }

    /**
     * Same pair filter as getChatList but newest insert first by id, with no grouping or
     * timestamp. The cursor and database are closed before return.
     */
    public ArrayList<BoleciMessage> getSingleChat(String userId, String otherUserid){
        ArrayList<BoleciMessage> messageList = new ArrayList<BoleciMessage>();
        BoleciMessage bms;
        String LOLLIPOP = "SELECT "+F_PARENTID+","+
                                    F_CUSTOMID+","+
                                    F_TITLEMESSAGE+","+
                                    F_BODYMESSAGE+","+
                                    F_ISREAD+","+
                                    F_SENDERID+","+
                                    F_RECEIVERID+","+
                                    F_IMAGEURL+","+
                                    F_SENDER_NAME+","+
                                    F_SENDSTATUS+
                         " from " + TB_NAME +
                         " WHERE ("+F_SENDERID+" == ? AND "+
                                    F_RECEIVERID+" == ?) OR ("+
                                    F_RECEIVERID+" == ? AND "+
                                    F_SENDERID+" == ?) order by id desc";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOLLIPOP,new String[]{String.valueOf(userId), String.valueOf(otherUserid), String.valueOf(userId), String.valueOf(otherUserid)});
        if(cursor.moveToFirst()){
            do{
                bms = new BoleciMessage();
                // Same positions as getChatList up to index 8, but with no timestamp column
                // sendstatus moves to index 9; no timestamp, receiver name, receiver image or
                // product id is set.
                bms.setCustomid(cursor.getString(1));
                bms.setMessagetitle(cursor.getString(2));
                bms.setMessageContent(cursor.getString(3));
                bms.setIsreadstatus(cursor.getString(4));
                bms.setSenderid(cursor.getString(5));
                bms.setReceiverid(cursor.getString(6));
                bms.setSenderImageUrl(cursor.getString(7));
                bms.setSendername(cursor.getString(8));
                bms.setSendstatus(cursor.getString(9));
                bms.setParentid(cursor.getString(0));
                messageList.add(bms);

            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return messageList;
    }

    /**
     * Deletes every row. With null it opens and closes its own handle; with a handle passed in,
     * the delete uses it and leaves it open, since that handle belongs to the caller.
     */
    public void truncateData(SQLiteDatabase db) {
        if(db == null){
            SQLiteDatabase db1 = this.getWritableDatabase();
            db1.delete(TB_NAME, null, null);
            db1.close();
        }else{
            db.delete(TB_NAME, null, null);
        }
    }

    /**
     * Deletes rows where the column named by Type equals data; Type is concatenated into the
     * clause as a column name and only data is bound. The deleted-row count is only logged, and
     * the method returns true whether zero or many rows were removed.
     */
    public Boolean deleteOneData(String Type, String data){
        SQLiteDatabase db =this.getWritableDatabase();
        Log.d("commence delete", String.valueOf(db.delete(TB_NAME, Type + " = ?", new String[]{String.valueOf(data)})));
        db.close();
        return true;
    }

    /**
     * Runs a select over the whole table and closes the cursor without reading it, so nothing is
     * collected or returned.
     */
    public void getAllData(){
        List<BoleciMessage> messageslist = new ArrayList<BoleciMessage>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TB_NAME;
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.close();
        db.close();
    }

}
