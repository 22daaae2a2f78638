/*
 * Writes purchase order details from a PoStorage into the boleciorder table through the connection
 * that open stores in sqlDb, so open must run before addOrderData and close afterwards.
 * addOrderData fills order id, total price, buyer phone, address and email, leaving the other
 * columns null. The two read methods return new empty results without querying the table.
 */
package com.selroren.boleci.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selroren.boleci.storage.PoStorage;

import java.util.ArrayList;
import java.util.List;

public class BoleciOrderSqlHelper extends BoleciSqlHelper {

	private static final String TB_NAME = "boleciorder";

	private static final String F_ORDERID = "OrderId";
	private static final String F_ORDERUSERNAME = "OrderBuyerUsername";
	private static final String F_ORDERTOTALPRICE = "OrderTotalPrice";
	private static final String F_ORDERQUANTITY = "OrderQTY";
	private static final String F_ORDERAMOUNTTYPE = "OrderAmountType";
	private static final String F_ORDERBUYERPHONE = "OrderBuyerPhoneNumber";
	private static final String F_ORDERBUYERALTPHONE = "OrderBuyerAltPhoneNumber";
	private static final String F_ORDERBUYERADDRESS = "OrderBuyerAddress";
	/**
	 * Column holding the buyer's email, separate from F_ORDERBUYERPHONE.
	 */
	private static final String F_ORDERBUYEREMAIL = "OrderBuyerEmail";

	/**
	 * Set by open; addOrderData and close depend on it.
	 */
	private SQLiteDatabase sqlDb;

	public static final String createTable = "CREATE_TABLE" + TB_NAME + " ("
			+ F_ORDERID + " TEXT, "
			+ F_ORDERTOTALPRICE + " TEXT, "
			+ F_ORDERQUANTITY + " TEXT, "
			+ F_ORDERAMOUNTTYPE + " TEXT, "
			+ F_ORDERUSERNAME + " TEXT, "
			+ F_ORDERBUYERPHONE + " TEXT, "
			+ F_ORDERBUYERALTPHONE + " TEXT, "
			+ F_ORDERBUYERADDRESS + " TEXT, "
			+ F_ORDERBUYEREMAIL + " TEXT"
			+ ")";

	public BoleciOrderSqlHelper(Context context) {
		super(context, "com.seatech.boleci.database", null, 20);

	}

	/**
	 * Stores the writable connection and passes it to the superclass onCreate.
	 */
	public void open() {
		sqlDb = this.getWritableDatabase();
		super.onCreate(sqlDb);
	}

	public void close() {
		sqlDb.close();
	}

	/**
	 * Insert failures are logged under Database Error rather than thrown.
	 */
	public void addOrderData(PoStorage data){
		try {
			ContentValues insertValues = new ContentValues();
			insertValues.put(F_ORDERID, data.getOrderId());
			insertValues.put(F_ORDERTOTALPRICE, data.getTotalPrice());
			insertValues.put(F_ORDERBUYERPHONE, data.getBuyerPhone());
			insertValues.put(F_ORDERBUYERADDRESS, data.getBuyerAddress());
			insertValues.put(F_ORDERBUYEREMAIL, data.getBuyerEmail());

			sqlDb.insert(TB_NAME, null, insertValues);
		} catch (Exception e) {
			Log.d("Database Error", "insert Error " + e.toString());
		}
	}

	/**
	 * Returns a new empty list without reading the table.
	 */
	public List<PoStorage> getAllOrderData(){
		List<PoStorage> result = new ArrayList<PoStorage>();
		return result;
	}

	/**
	 * order_id is not used; the result is a newly constructed PoStorage.
	 */
	public PoStorage getSingleOrderData(String order_id){
		PoStorage result = new PoStorage();
		return result;
	}
}
