/*
 * Stores shopping cart lines in the bolecicart table, one row per product id, and reads them back
 * as Cart objects, either listed, grouped by shop or totalled. Every column is TEXT, so prices and
 * quantities are kept as strings and only become numbers inside SQLite's multiplication in the
 * total queries. insert opens and closes its own connection through open and close. The read,
 * total and delete methods instead fetch the helper's writable database directly. The helper
 * passes the same database name and version as the other helpers in this package, so all their
 * tables live in one database file.
 */
package com.selroren.boleci.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selroren.boleci.model.Cart;

import java.util.ArrayList;

public class BoleciCartSqlHelper extends BoleciSqlHelper {

	private static final String TB_NAME = "bolecicart";
	private static final String PRICE = "price";
	private static final String SHOP_NAME = "shop_name";
	private static final String SHOP_ID = "shop_id";
	private static final String DATE = "date";
	private static final String QUANTITY = "quantity";
	private static final String PRODUCT_ID = "product_id";
	private static final String PRODUCT_NAME = "product_name";
	private static final String STATUS = "status";
	private static final String SATUAN_ID = "satuan_id";
	private static final String SATUAN_DESC = "satuan_desc";
	
	/**
	 * Connection set by open and released by close; insert and deleteOneShopCart write through it.
	 */
	private SQLiteDatabase db;

	/**
	 * The table has no key, so the one-row-per-product rule is kept only by the check in insert.
	 */
	public static final String createTable = "CREATE TABLE IF NOT EXISTS "+
			TB_NAME+" ("+
			PRODUCT_ID+" TEXT, "+
			PRODUCT_NAME+" TEXT, "+
			SHOP_ID+" TEXT, "+
			SHOP_NAME+" TEXT, "+
			PRICE+" TEXT, "+
			SATUAN_ID+" TEXT, "+
			SATUAN_DESC+" TEXT, "+
			QUANTITY+" TEXT, "+
			DATE+" TEXT, "+
			STATUS+" TEXT"+
			")";

	public BoleciCartSqlHelper(Context context) {
		super(context, "com.seatech.boleci.database", null, 20);
	}

	/**
	 * Gets the writable connection and hands it to the superclass onCreate before any write uses
	 * it.
	 */
	public void open() {
		db= this.getWritableDatabase();
		super.onCreate(db);
	}

	public void close() {
		db.close();
	}
	
	/**
	 * Upserts by product id: checkRecord returns true when no row has this id, which picks insert;
	 * otherwise every row with that product_id is overwritten with all ten values. Any exception
	 * from the write is swallowed, and the connection is still closed afterwards.
	 */
	public void insert(Cart cart) {
		this.open();
		
		Boolean checkData = checkRecord(cart.getProduct_id());
		
		ContentValues insertValues = new ContentValues();
		insertValues.put(PRODUCT_ID, cart.getProduct_id());
		insertValues.put(PRODUCT_NAME, cart.getProduct_name());
		insertValues.put(SHOP_ID, cart.getShop_id());
		insertValues.put(SHOP_NAME, cart.getShop_name());
		insertValues.put(PRICE, cart.getPrice());
		insertValues.put(SATUAN_ID, cart.getSatuan_id());
		insertValues.put(SATUAN_DESC, cart.getSatuan_desc());
		insertValues.put(QUANTITY, cart.getQuantity());
		insertValues.put(DATE, cart.getDate());
		insertValues.put(STATUS, cart.getStatus());
		
		try{
			if(checkData){
				db.insert(TB_NAME, null, insertValues);
			}else{
				db.update(TB_NAME, insertValues, PRODUCT_ID+" = ?", new String[]{String.valueOf(cart.getProduct_id())});
			}
		}catch(Exception e){
			
		}
		this.close();
	}

	/**
	 * Returns true when the product id is absent and false when at least one row matches; the
	 * matching rows are printed to standard output before counting.
	 */
	public Boolean checkRecord(String prodId) {
		String query = "SELECT * FROM "+TB_NAME+" WHERE "+PRODUCT_ID+" = ?";
		Cursor cursor = this.getWritableDatabase().rawQuery(query, new String[]{String.valueOf(prodId)});
		System.out.print("Check Record");
		System.out.println("" + DatabaseUtils.dumpCursorToString(cursor));
		Boolean absent = cursor.getCount() <= 0;
		cursor.close();
		return absent;
	}
	
	/**
	 * Reads every cart row ordered by shop_id, so lines of the same shop come out next to each
	 * other in the list.
	 */
	public ArrayList<Cart> GetAllItems() {
		
		ArrayList<Cart> messageList = new ArrayList<Cart>(); 
		Cursor cursor = this.getWritableDatabase().rawQuery("SELECT * FROM "+TB_NAME+" ORDER BY "+SHOP_ID, null);
		
		if (cursor.moveToFirst()) {
			do {
				Cart items = new Cart();
				items.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
				items.setShop_name(cursor.getString(cursor.getColumnIndex(SHOP_NAME)));
				items.setShop_id(cursor.getString(cursor.getColumnIndex(SHOP_ID)));
				items.setSatuan_id(cursor.getString(cursor.getColumnIndex(SATUAN_ID)));
				items.setSatuan_desc(cursor.getString(cursor.getColumnIndex(SATUAN_DESC)));
				items.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
				items.setPrice(cursor.getString(cursor.getColumnIndex(PRICE)));
				items.setProduct_id(cursor.getString(cursor.getColumnIndex(PRODUCT_ID)));
				items.setProduct_name(cursor.getString(cursor.getColumnIndex(PRODUCT_NAME)));
				items.setQuantity(cursor.getString(cursor.getColumnIndex(QUANTITY)));
				// An empty quantity string is replaced by "0", so callers receive a number string
				// rather than an empty one.
				if(items.getQuantity().isEmpty()){
					items.setQuantity("0");
				}
				

		
				messageList.add(items);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return messageList;
	}
	
	/**
	 * Removes every cart line of one shop through the connection stored by open and logs the
	 * number of rows deleted.
	 */
	public void deleteOneShopCart(String shop_id)
	{
		this.open();
		int aa = db.delete(TB_NAME, SHOP_ID + " = ?", new String[]{String.valueOf(shop_id)});
		Log.d("tes",""+aa);
	}
	
	/**
	 * Returns one Cart per distinct shop_id with only shop id and name set; since shop_name is not
	 * grouped, SQLite takes its value from one of that shop's rows.
	 */
	public ArrayList<Cart> GetAllItemsGroupBy() {

		ArrayList<Cart> messageList = new ArrayList<Cart>();
		Cursor cursor = this.getWritableDatabase().rawQuery(
				"SELECT " + SHOP_ID + "," + SHOP_NAME + " FROM " + TB_NAME
						+ " GROUP BY " + SHOP_ID + " ORDER BY " + SHOP_ID,
				null);
		
		System.out.print("get all group by");
		System.out.println("" + DatabaseUtils.dumpCursorToString(cursor));

		if (cursor.moveToFirst()) {
			do {
				Cart items = new Cart();

				items.setShop_name(cursor.getString(cursor
						.getColumnIndex(SHOP_NAME)));
				items.setShop_id(cursor.getString(cursor
						.getColumnIndex(SHOP_ID)));

				messageList.add(items);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return messageList;
	}
	
	public Long GetGrandTotalPerShop(String shopId) {
		
		Long grandTotal = Long.valueOf(0); 
		// SQLite converts the TEXT price and quantity to numbers for the product, so price "1500"
		// and quantity "2" give 3000, which is read back as a string and parsed into a Long.
		String querys = "SELECT price * quantity AS TOTALPRICE FROM "+TB_NAME+" WHERE "+SHOP_ID+" = ?";
		
		Cursor cursor = this.getWritableDatabase().rawQuery(querys, new String[]{String.valueOf(shopId)});
		if (cursor.moveToFirst()) {
			do{
				grandTotal += Long.valueOf(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return grandTotal;
	}
	
	/**
	 * Same sum as GetGrandTotalPerShop but over all shops; an empty table leaves the total at 0.
	 */
	public Long GetGrandTotalAll() {
		
		Long grandTotal = Long.valueOf(0); 
		String querys = "SELECT price * quantity AS TOTALPRICE FROM "+TB_NAME;
		
		Cursor cursor = this.getWritableDatabase().rawQuery(querys, null);
		System.out.print(DatabaseUtils.dumpCursorToString(cursor));
		if (cursor.moveToFirst()) {
			do{
				grandTotal += Long.valueOf(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return grandTotal;
	}
	
	/**
	 * Deletes every cart row; the connection is fetched directly rather than through open.
	 */
	public void truncateData(){
		SQLiteDatabase truncateData = this.getWritableDatabase();
		truncateData.delete(TB_NAME, null, null);
	}
}
