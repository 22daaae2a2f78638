/*
 * Keeps a local copy of contacts in the bolecicontact table and returns them as BoleciContact
 * objects. insertRecord writes through the connection that open stores in thisDb, so open must run
 * before it, while checkRecord, getContacts and truncateData fetch the helper's writable database
 * themselves. A contact is inserted when its user id is absent and otherwise overwrites every row
 * with that id. The telp column is read by getContacts but not written by insertRecord, so rows
 * stored here keep it null.
 */
package com.selroren.boleci.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selroren.boleci.data.BoleciContact;

import java.util.ArrayList;

public class BoleciContactSqlHelper extends BoleciSqlHelper {

	private static final String TB_CONTACT = "bolecicontact";
	private static final String USER_ID = "user_id";
	private static final String NAMA = "nama";
	private static final String TELP = "telp";
	private static final String PICT = "pict";
	private static final String SHOP_ID = "shop_id";
	private static final String SHOP_NAME = "shopname";
	private static final String IS_FOLLOWER = "isfollower";
	private static final String IS_FOLLOWING = "isfollowing";
	private static final String IS_EXIST = "isexist";

	/**
	 * Set by open; insertRecord and close depend on it.
	 */
	private SQLiteDatabase thisDb;

	public static final String createTable = "CREATE TABLE IF NOT EXISTS " +
			TB_CONTACT + " (" +
			USER_ID + " TEXT, " +
			NAMA + " TEXT, " +
			TELP + " TEXT, " +
			PICT + " TEXT, " +
			SHOP_ID + " TEXT, " +
			SHOP_NAME + " TEXT, " +
			IS_FOLLOWER + " TEXT, " +
			IS_FOLLOWING + " TEXT" +
			")";

	public BoleciContactSqlHelper(Context context) {
		super(context, "com.seatech.boleci.database", null, 20);

	}

/**
 * Stores the writable connection and passes it to the superclass onCreate.
 */
public void open(){
	thisDb = this.getWritableDatabase();
	super.onCreate(thisDb);
}

public void close(){
	thisDb.close();
}


	/**
	 * checkRecord returns true when no row has this user id, which chooses insert; otherwise all
	 * matching rows are updated. Only the insert path is wrapped in try, so an exception from the
	 * update reaches the caller.
	 */
	public void insertRecord(BoleciContact contacts) {

		Boolean checkData = checkRecord(contacts.getUser_id());

		if(checkData) {
			try {

				ContentValues insertValues = new ContentValues();
				insertValues.put(USER_ID, contacts.getUser_id());
				insertValues.put(NAMA, contacts.getNama());
				insertValues.put(PICT, contacts.getPictUrl());
				insertValues.put(SHOP_ID, contacts.getShop_id());
				insertValues.put(SHOP_NAME, contacts.getShop_name());
				insertValues.put(IS_FOLLOWER, contacts.getIs_Follower());
				insertValues.put(IS_FOLLOWING, contacts.getIs_Following());


				thisDb.insert(TB_CONTACT, null, insertValues);

				Log.d("Contact Insert", "insert Error ");

			} catch (Exception e) {
				Log.d("Database Error", "insert Error " + e.toString());
			}
		}else{
			ContentValues insertValues = new ContentValues();
			insertValues.put(USER_ID, contacts.getUser_id());
			insertValues.put(NAMA, contacts.getNama());
			insertValues.put(PICT, contacts.getPictUrl());
			insertValues.put(SHOP_ID, contacts.getShop_id());
			insertValues.put(SHOP_NAME, contacts.getShop_name());
			insertValues.put(IS_FOLLOWER, contacts.getIs_Follower());
			insertValues.put(IS_FOLLOWING, contacts.getIs_Following());


			thisDb.update(TB_CONTACT, insertValues, USER_ID+" = ?", new String[]{String.valueOf(contacts.getUser_id())});
		}
	}

	public void truncateData(){
		SQLiteDatabase truncateData = this.getWritableDatabase();
		truncateData.delete(TB_CONTACT, null, null);
		// The shared helper connection stays open while thisDb from open() is using it.
		if (truncateData != thisDb) {
			truncateData.close();
		}
	}

	/**
	 * True when no row has this user id; the finally block closes the cursor even though the
	 * result is returned from inside try.
	 */
	public Boolean checkRecord(String userid)
	{
		String query = "SELECT * FROM "+TB_CONTACT+" WHERE "+USER_ID+" = ?";
		Cursor cursor = this.getWritableDatabase().rawQuery(query, new String[]{String.valueOf(userid)});
		try {
			return cursor.getCount() <= 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The explicit column list fixes the indexes read below, from 0 for user_id through 7 for
	 * isfollowing.
	 */
	public ArrayList<BoleciContact> getContacts() {

		ArrayList<BoleciContact> messageList = new ArrayList<BoleciContact>(); 
		Cursor cursor = this.getWritableDatabase().rawQuery("SELECT user_id,nama,telp,pict,shop_id,shopname,isfollower,isfollowing from "+TB_CONTACT, null);

		Log.d("kefret", DatabaseUtils.dumpCursorToString(cursor));

		if (cursor.moveToFirst()) {
			do {
				BoleciContact contact = new BoleciContact();

				contact.setUser_id(cursor.getString(0));
				contact.setNama(cursor.getString(1));
				contact.setTelp(cursor.getString(2));
				contact.setPictUrl(cursor.getString(3));
				contact.setShop_id(cursor.getString(4));
				contact.setShop_name(cursor.getString(5));
				contact.setIs_Follower(cursor.getString(6));
				contact.setIs_Following(cursor.getString(7));

				messageList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return messageList;
	}

	/**
	 * Only writes a dump of the whole table to the debug log; nothing is returned.
	 */
	public void getAllData(){

		ArrayList<BoleciContact> messageList = new ArrayList<BoleciContact>();
		Cursor cursor = this.getWritableDatabase().rawQuery("SELECT * FROM bolecicontact", null);

		Log.d("balelow", DatabaseUtils.dumpCursorToString(cursor));
		cursor.close();
	}
}
