/*
 * Stores a local copy of shop products in SQLite and keeps a per-unit price list beside them.
 * Writes check the table for an existing ProductId first and then either insert or update, except
 * the bulk loader, which only inserts. Reads rebuild product objects from cursor rows and replace
 * the stored price with a string built from that product's price rows whenever such rows exist.
 * The ProductIsSend column tracks upload state: 0, 2 and 3 count as pending, and the update
 * methods move a row between states. The status updaters write through the thisDb field, which
 * only open() assigns, so they need open() to have run first.
 */
package com.selroren.boleci.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selroren.boleci.data.BoleciProductNew;
import com.selroren.boleci.data.BoleciProductPrice;
import com.selroren.boleci.data.BoleciProdut;

import java.util.ArrayList;

/**
 * Column names come from the F_ constants and are shared by the create statement, the
 * ContentValues builders and the getColumnIndex reads, so renaming a constant renames it
 * everywhere at once.
 */
public class BoleciProductSqlHelperNew extends BoleciSqlHelper {

	/**
	 * Product rows live here; the table has no key or unique constraint, so the only thing
	 * stopping a ProductId from appearing twice is the checkRecord test inside the single-row
	 * writers.
	 */
	private static final String TB_NAME = "boleciproductnew";
	/**
	 * Price rows, one per product and unit; they are linked to products by the ProductId column
	 * and also carry their own ID column. This class creates no such table, so it must already
	 * exist when the price methods run.
	 */
	private static final String TB_NAME_PRICE = "productprice";

	private static final String F_PRODUCTID = "ProductId";
	private static final String F_PRODUCTNAME = "ProductName";
	private static final String F_PRODUCTPRICE = "ProductPrice";
	private static final String F_PRODUCTDESC = "ProductDesc";
	private static final String F_PRODUCTSUBCATEGORYID = "ProductSubCategoryId";
	private static final String F_PRODUCTQTY = "ProductQty";
	private static final String F_SHOPID = "ProductShopId";
	private static final String F_CREATEDDATE = "ProductCreatedDate";
	private static final String F_MODIFIEDDATE = "ProductModifiedDate";
	private static final String F_IMAGEID = "ImageId";
	private static final String F_IMAGEURL = "ProductImageUrl";
	private static final String F_LOCALPATH = "ProductImageLocalPath";
	private static final String F_LARGEIMAGEURL = "ProductImageLargeUrl";
	private static final String F_ISSEND = "ProductIsSend";
	private static final String F_ISDELETE = "ProductIsDelete";
	private static final String F_ISSOLD = "ProductIsSold";
	private static final String F_MINIMUMSATUAN = "ProductMinimumSatuan";
	private static final String F_MINIMUMQTY = "ProductMinimumQty";

	private static final String F_ISPREMIUM = "ProductIsPremium";
	private static final String F_AVAILABLESTOCK = "ProductStock";
	private static final String F_BOLECISTOCK = "BoleciStock";
	private static final String F_STATUS = "ProductOtherStatus";
	private static final String F_PRODUCTCODE = "ProductCode";

	private static final String F_ISNEW = "ProductIsNew";
	private static final String F_WEIGHT = "ProductWeight";

	/**
	 * These four names are columns of the price table only; the product table declares none of
	 * them.
	 */
	private static final String F_SATUAN = "satuanid";
	private static final String F_DESCHARGA = "descharga";
	private static final String F_DESCSATUAN = "descsatuan";
	private static final String F_JUMLAHSATUAN = "jumlah";

	/**
	 * Each ALTER adds one of the later columns to a product table that was created before that
	 * column existed; createTable already lists them all, so they apply only to older tables.
	 */
	public static final String alterAddIsPremium = "ALTER TABLE "+TB_NAME+" ADD COLUMN ProductIsPremium TEXT";
	public static final String alterAddStock = "ALTER TABLE "+TB_NAME+" ADD COLUMN ProductStock TEXT";
	public static final String alterAddBoleciStock = "ALTER TABLE "+TB_NAME+" ADD COLUMN BoleciStock TEXT";
	public static final String alterAddProductCode = "ALTER TABLE "+TB_NAME+" ADD COLUMN ProductCode TEXT";

	public static final String alterAddIsNew = "ALTER TABLE "+TB_NAME+" ADD COLUMN ProductIsNew TEXT";
	public static final String alterAddWeight = "ALTER TABLE "+TB_NAME+" ADD COLUMN ProductWeight TEXT";

	/**
	 * Only open() assigns this, so close(), truncateDataProduct and the three updateSingleProduct
	 * methods rely on open() having been called on the same instance first.
	 */
	private SQLiteDatabase thisDb;

	/**
	 * All 25 columns are TEXT, so flags, quantities and dates are stored and compared as text; the
	 * first 18 entries give the positions that the index-based cursor reads in this class depend
	 * on.
	 */
	public static final String createTable = "CREATE TABLE IF NOT EXISTS " + TB_NAME
			   + " (" + F_PRODUCTID + " TEXT, " 
			   + F_PRODUCTNAME + " TEXT, "
			   + F_PRODUCTPRICE + " TEXT, "
			   + F_PRODUCTDESC + " TEXT, "
			   + F_SHOPID + " TEXT, "
			   + F_PRODUCTSUBCATEGORYID + " TEXT, "
			   + F_PRODUCTQTY + " TEXT, "
			   + F_MODIFIEDDATE + " TEXT, "
			   + F_IMAGEID + " TEXT, "
			   + F_IMAGEURL + " TEXT, "
			   + F_LOCALPATH + " TEXT, "
			   + F_ISSEND + " TEXT, "
			   + F_ISDELETE + " TEXT, "
			   + F_CREATEDDATE + " TEXT, "
			   + F_LARGEIMAGEURL + " TEXT, "
			   + F_ISSOLD	+ " TEXT, "
			   + F_MINIMUMSATUAN + " TEXT, "
			   + F_MINIMUMQTY + " TEXT, "

			   + F_AVAILABLESTOCK + " TEXT, "
			   + F_BOLECISTOCK + " TEXT, "
			   + F_ISPREMIUM + " TEXT, "
			   + F_STATUS + " TEXT, "
			   + F_PRODUCTCODE + " TEXT, "
			   + F_ISNEW + " TEXT, "
			   + F_WEIGHT + " TEXT)";

	/**
	 * The database name and version 20 go straight to the parent constructor, which decides when
	 * the database is created or upgraded.
	 */
	public BoleciProductSqlHelperNew(Context context) {
		super(context, "com.seatech.boleci.database", null, 20);
	}

	/**
	 * Besides fetching the writable database into thisDb, this calls the parent's onCreate by hand
	 * every time it opens, so whatever statements that runs must tolerate the tables already
	 * existing, as the IF NOT EXISTS form of createTable does.
	 */
	public void open()
	{
		this.thisDb = this.getWritableDatabase();
		super.onCreate(thisDb);
	}

	/**
	 * Closes only the handle stored by open(); handles fetched through getWritableDatabase in
	 * other methods are closed separately, if at all.
	 */
	@Override
	public void close()
	{
		thisDb.close();
	}
		
	/**
	 * Writes one product as a full row, inserting when no row with its ProductId exists and
	 * otherwise overwriting every column of the matching rows; errors are logged and swallowed, so
	 * the caller never learns whether the write happened.
	 */
	public void insertRecord(BoleciProductNew object)
	{
		Boolean insertMode = false;
		// True means no row matches yet, so the insert branch runs; for example, a product id not
		// yet stored gives true and one new row.
		insertMode = checkRecord(object.getProductId());
		SQLiteDatabase db = null;
		db = this.getWritableDatabase();
		if(insertMode)
		{
			try {
				
				ContentValues values = new ContentValues();
				  values.put(F_PRODUCTID, object.getProductId());
				  values.put(F_PRODUCTNAME, object.getProductName());
				  values.put(F_PRODUCTPRICE, object.getProductPrice());
				  values.put(F_PRODUCTDESC, object.getProductDesc());
				  values.put(F_SHOPID, object.getProductShopId());
				  values.put(F_PRODUCTSUBCATEGORYID, object.getProductSubCategoryId());
				  values.put(F_PRODUCTQTY, object.getProductQty());
				  values.put(F_CREATEDDATE, object.getProductCreatedDate());
				  values.put(F_MODIFIEDDATE, object.getProductModifiedDate());
				  values.put(F_IMAGEURL, object.getProductImageUrl());
				  values.put(F_LOCALPATH, object.getProductImageLocalPath());
				  values.put(F_ISSEND, object.getProductIsSend());
				  values.put(F_ISDELETE, object.getProductIsDelete());
					values.put(F_STATUS, object.getProductOtherStatus());

				  values.put(F_LARGEIMAGEURL, object.getProductLargeUrl());
				  values.put(F_MINIMUMQTY, object.getProductMinimumPembelian());
				  values.put(F_MINIMUMSATUAN, object.getProductMinimumSatuanId());
				  values.put(F_ISSOLD, object.getProductIsSold());
					values.put(F_AVAILABLESTOCK, object.getProductAvailableStock());
					values.put(F_BOLECISTOCK, object.getProductBoleci());
					values.put(F_ISPREMIUM, object.getProductIsPremium());

					values.put(F_PRODUCTCODE, object.getProductCode());
					values.put(F_ISNEW, object.getProductIsNew());
					values.put(F_WEIGHT, object.getProductWeight());

					  db.insert(TB_NAME, null, values);
					  Log.d("Database Bener", "insety sukses");
			} catch (Exception e) {
				Log.d("Database Error", "insertRecord insert Error "+e.toString());
			}
		}
		else{
			// The update carries the ProductId itself as well, so the key is rewritten to the same
			// value and every column is replaced, including fields the object may hold as null.
			try {
				
				ContentValues values = new ContentValues();
				  values.put(F_PRODUCTID, object.getProductId());
				  values.put(F_PRODUCTNAME, object.getProductName());
				  values.put(F_PRODUCTPRICE, object.getProductPrice());
				  values.put(F_PRODUCTDESC, object.getProductDesc());
				  values.put(F_SHOPID, object.getProductShopId());
				  values.put(F_PRODUCTSUBCATEGORYID, object.getProductSubCategoryId());
				  values.put(F_PRODUCTQTY, object.getProductQty());
				  values.put(F_CREATEDDATE, object.getProductCreatedDate());
				  values.put(F_MODIFIEDDATE, object.getProductModifiedDate());
				  values.put(F_IMAGEURL, object.getProductImageUrl());
				  values.put(F_LOCALPATH, object.getProductImageLocalPath());
				  values.put(F_ISSEND, object.getProductIsSend());
				  values.put(F_ISDELETE, object.getProductIsDelete());
					values.put(F_STATUS, object.getProductOtherStatus());

				  values.put(F_LARGEIMAGEURL, object.getProductLargeUrl());
				  values.put(F_MINIMUMQTY, object.getProductMinimumPembelian());
				  values.put(F_MINIMUMSATUAN, object.getProductMinimumSatuanId());
				  values.put(F_ISSOLD, object.getProductIsSold());
					values.put(F_AVAILABLESTOCK, object.getProductAvailableStock());
					values.put(F_BOLECISTOCK, object.getProductBoleci());
					values.put(F_ISPREMIUM, object.getProductIsPremium());

					values.put(F_PRODUCTCODE, object.getProductCode());
					values.put(F_ISNEW, object.getProductIsNew());
					values.put(F_WEIGHT, object.getProductWeight());

					// The WHERE clause matches every row with this id, so any duplicates all
					// receive the same values.
					db.update(TB_NAME, values, F_PRODUCTID+" = ?", new String[]{String.valueOf(object.getProductId())});
				  Log.d("Database Bener", "update sukses");
			} catch (Exception e) {
				Log.d("Database Error", "insertRecord update Error "+e.toString());
			}
		}
	}

	/**
	 * Inserts the whole list inside one transaction without checking for existing ids, so loading
	 * a product that is already stored adds a second row with the same ProductId.
	 */
	public void insertBulkRecord(ArrayList<BoleciProdut> object)
	{
		Log.d("BoleciProduct", "insertBulkRecord start");
		SQLiteDatabase db = null;
		db = this.getWritableDatabase();
		// The transaction wraps every insert in the loop; if anything throws before
		// setTransactionSuccessful, endTransaction rolls back all rows from this call rather than
		// keeping part of the list.
		db.beginTransaction();

		try {
			for(BoleciProdut tempProduct : object)
			{
				ContentValues values = new ContentValues();
				values.put(F_PRODUCTID, tempProduct.getProductId());
				values.put(F_PRODUCTNAME, tempProduct.getProductName());
				values.put(F_PRODUCTPRICE, tempProduct.getProductPrice());
				values.put(F_PRODUCTDESC, tempProduct.getProductDesc());
				values.put(F_SHOPID, tempProduct.getProductShopId());
				values.put(F_PRODUCTSUBCATEGORYID, tempProduct.getProductSubCategoryId());
				values.put(F_PRODUCTQTY, tempProduct.getProductQty());
				values.put(F_CREATEDDATE, tempProduct.getProductCreatedDate());
				values.put(F_MODIFIEDDATE, tempProduct.getProductModifiedDate());
				values.put(F_IMAGEURL, tempProduct.getProductImageUrl());
				values.put(F_LOCALPATH, tempProduct.getProductImageLocalPath());
				values.put(F_ISSEND, tempProduct.getProductIsSend());
				values.put(F_ISDELETE, tempProduct.getProductIsDelete());
				values.put(F_STATUS, tempProduct.getProductOtherStatus());

				values.put(F_LARGEIMAGEURL, tempProduct.getProductLargeUrl());
				values.put(F_MINIMUMQTY, tempProduct.getProductMinimumPembelian());
				values.put(F_MINIMUMSATUAN, tempProduct.getProductMinimumSatuanId());
				values.put(F_ISSOLD, tempProduct.getProductIsSold());
				values.put(F_AVAILABLESTOCK, tempProduct.getProductAvailableStock());
				values.put(F_BOLECISTOCK, tempProduct.getProductBoleci());
				values.put(F_ISPREMIUM, tempProduct.getProductIsPremium());

				values.put(F_PRODUCTCODE, tempProduct.getProductCode());
				values.put(F_ISNEW, tempProduct.getProductIsNew());
				values.put(F_WEIGHT, tempProduct.getProductWeight());

				// SQLiteDatabase.insert reports its own SQL failures by returning -1 instead of
				// throwing, so a single rejected row does not cancel the batch.
				db.insert(TB_NAME, null, values);
			}
			// Marks the batch for commit; the commit itself happens in endTransaction inside
			// finally.
			db.setTransactionSuccessful();
			Log.d("Database Bener", "insety sukses");
		} catch (Exception e) {
			Log.d("Database Error", "insertRecord insert Error "+e.toString());
		} finally {
			// Runs on both success and failure so the transaction is always ended; the database
			// handle is left open.
			db.endTransaction();
		}
	}

	/**
	 * Same insert-or-update choice as insertRecord, but for the BoleciProdut type, with one try
	 * block around both branches and the database closed afterwards.
	 */
	public void insertRecordDrCreateItem(BoleciProdut object)
	{
		SQLiteDatabase db = null;
		try {


			ContentValues values = new ContentValues();
			values.put(F_PRODUCTID, object.getProductId());
			values.put(F_PRODUCTNAME, object.getProductName());
			values.put(F_PRODUCTPRICE, object.getProductPrice());
			values.put(F_PRODUCTDESC, object.getProductDesc());
			values.put(F_SHOPID, object.getProductShopId());
			values.put(F_PRODUCTSUBCATEGORYID, object.getProductSubCategoryId());
			values.put(F_PRODUCTQTY, object.getProductQty());
			values.put(F_CREATEDDATE, object.getProductCreatedDate());
			values.put(F_MODIFIEDDATE, object.getProductModifiedDate());
			values.put(F_IMAGEURL, object.getProductImageUrl());
			values.put(F_LOCALPATH, object.getProductImageLocalPath());
			values.put(F_ISSEND, object.getProductIsSend());
			values.put(F_ISDELETE, object.getProductIsDelete());
			values.put(F_STATUS, object.getProductOtherStatus());

			values.put(F_LARGEIMAGEURL, object.getProductLargeUrl());
			values.put(F_MINIMUMQTY, object.getProductMinimumPembelian());
			values.put(F_MINIMUMSATUAN, object.getProductMinimumSatuanId());
			values.put(F_ISSOLD, object.getProductIsSold());
			values.put(F_AVAILABLESTOCK, object.getProductAvailableStock());
			values.put(F_BOLECISTOCK, object.getProductBoleci());
			values.put(F_ISPREMIUM, object.getProductIsPremium());

			values.put(F_PRODUCTCODE, object.getProductCode());
			values.put(F_ISNEW, object.getProductIsNew());
			values.put(F_WEIGHT, object.getProductWeight());

			Log.d("http trans", "sql " + object.getProductIsPremium());
			Boolean insertMode = false;
			// The existence check runs after the values are built and before the handle is taken,
			// so a write for the same id between the check and the write would be missed.
			insertMode = checkRecord(object.getProductId());
			db = this.getWritableDatabase();
			if(insertMode)
			{
				db.insert(TB_NAME, null, values);
			}
			else{
				db.update(TB_NAME, values, F_PRODUCTID+" = ?", new String[]{String.valueOf(object.getProductId())});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Database Error", "insertRecordDrCreateItem insert Error "+e.toString());
		}
		finally {
			// Runs even when the check or the write throws; db is still null if the failure
			// happened before getWritableDatabase returned, hence the null test.
			if(db != null) db.close();
		}

	}

	/**
	 * Returns true when no product row has this id and false when at least one does, so the result
	 * reads as "should insert" rather than "exists".
	 */
	public Boolean checkRecord(String productId)
	{
		Boolean insertMode = true;
		String selectString = "SELECT * FROM " + TB_NAME + " WHERE " + F_PRODUCTID + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectString, new String[]{String.valueOf(productId)});
		try {
			// Any count above zero, including duplicates, gives false; an exception while reading
			// the cursor leaves the default true.
			if(cursor.getCount() > 0)
			{
				insertMode = false;
			}
			else {
				insertMode = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertMode;
	}

	
	  /**
	   * Counts rows in the pending states 0, 2 and 3, the same set getUnsentProduct reads from,
	   * and closes the database before returning.
	   */
	  public Integer CountPendingProduct() {
		  SQLiteDatabase db = this.getWritableDatabase();
	        // The column has TEXT affinity, so SQLite compares the numeric literals as the text
	        // values '0', '2' and '3', matching the strings the update methods write.
	        String selectQuery = "SELECT * FROM " + TB_NAME + " WHERE ProductIsSend = 0"
							+ " OR " + F_ISSEND + " = 2 OR " + F_ISSEND + " = 3";
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        int temp = cursor.getCount();
	        cursor.close();
	        db.close();
	        return temp;
	    } 
	 
 

	/**
	 * Builds one product from the rows matching the id; it never returns null, so an unknown id
	 * gives an empty object with every field unset, and with duplicates the last row read wins.
	 */
	public BoleciProductNew getSingleBoleciProduct(String productId) {
		
		

		String selectQuery = "SELECT * FROM " + TB_NAME + " WHERE " + F_PRODUCTID + " = ?";
		Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(productId)});
		// Created once, outside the loop, so each row read overwrites the fields of this same
		// object.
		BoleciProductNew tempObject = new BoleciProductNew();
		System.out.println(DatabaseUtils.dumpCursorToString(cursor));
		if (cursor.moveToFirst()) {
			do {
				// Indexes 0 to 17 follow the createTable order. Index 7 is the modified date and
				// 13 the created date, even though the F_ constants list them the other way round.
				tempObject.setProductId(cursor.getString(0));
				tempObject.setProductName(cursor.getString(1));
				
				// The price rows are looked up by the id from column 0; note that GetPrice closes
				// the database when it finishes.
				String tempPrice = getPriceInStringForm(cursor.getString(0));
				
				// An empty string means the product has no price rows, so the single price column
				// is used; otherwise the built list, such as "5000,1;4500,2", replaces it.
				if(tempPrice.isEmpty())
					tempObject.setProductPrice(cursor.getString(2));
				else tempObject.setProductPrice(tempPrice);
				
				tempObject.setProductDesc(cursor.getString(3));
				tempObject.setProductShopId(cursor.getString(4));
				tempObject.setProductSubCategoryId(cursor.getString(5));
				tempObject.setProductQty(cursor.getString(6));
				tempObject.setProductModifiedDate(cursor.getString(7));
				
				tempObject.setProductImageUrl(cursor.getString(9));
				tempObject.setProductImageLocalPath(cursor.getString(10));
				tempObject.setProductIsSend(cursor.getString(11));
				tempObject.setProductIsDelete(cursor.getString(12));
				tempObject.setProductCreatedDate(cursor.getString(13));
				tempObject.setProductLargeUrl(cursor.getString(14));
				// This and the later fields are read by column name, so their physical position,
				// which can vary on tables widened by the ALTER statements, does not matter.
				tempObject.setProductIsSold(cursor.getString(cursor.getColumnIndex(F_ISSOLD)));
				tempObject.setProductMinimumSatuanId(cursor.getString(16));
				tempObject.setProductMinimumPembelian(cursor.getString(17));

				tempObject.setProductIsPremium(cursor.getString(cursor.getColumnIndex(F_ISPREMIUM)));
				tempObject.setProductAvailableStock(cursor.getString(cursor.getColumnIndex(F_AVAILABLESTOCK)));
				tempObject.setProductBoleci(cursor.getString(cursor.getColumnIndex(F_BOLECISTOCK)));
				tempObject.setProductOtherStatus(cursor.getString(cursor.getColumnIndex(F_STATUS)));

				tempObject.setProductCode(cursor.getString(cursor.getColumnIndex(F_PRODUCTCODE)));
				tempObject.setProductIsNew(cursor.getString(cursor.getColumnIndex(F_ISNEW)));
				tempObject.setProductWeight(cursor.getString(cursor.getColumnIndex(F_WEIGHT)));

			} while (cursor.moveToNext());
		}
		cursor.close();

		return tempObject;
	}

	/**
	 * Returns every product, each with its price list resolved, as a new list; an empty table
	 * gives an empty list, never null.
	 */
	public ArrayList<BoleciProductNew> getAllData() {
		
		

		ArrayList<BoleciProductNew> model = new ArrayList<BoleciProductNew>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Both sort keys are TEXT, so rows order by the send flag as text ('0' before '1' before
		// '2' before '3'), putting unsent rows first, then by modified date as a string, newest
		// first when the dates share a sortable format.
		String selectQuery = "SELECT * FROM " + TB_NAME + " ORDER BY " + F_ISSEND
				+ " ASC, " + F_MODIFIEDDATE + " DESC";
		// Each row also runs its own price query through getPriceInStringForm2, so the cost grows
		// with the number of products.
		Cursor cursor = db.rawQuery(selectQuery, null);
		Log.d("abcde", "abc");
		System.out.println(DatabaseUtils.dumpCursorToString(cursor));
		if (cursor.moveToFirst()) {
			do {
				BoleciProductNew tempObject = new BoleciProductNew();
				tempObject.setProductId(cursor.getString(0));
				tempObject.setProductName(cursor.getString(1));
				
				// Uses the variant that leaves the database open, so the outer cursor stays usable
				// for the next iteration.
				String tempPrice = getPriceInStringForm2(cursor.getString(0));
				
				if(tempPrice.isEmpty())
					tempObject.setProductPrice(cursor.getString(2));
				else tempObject.setProductPrice(tempPrice);
							
				tempObject.setProductDesc(cursor.getString(3));
				tempObject.setProductShopId(cursor.getString(4));
				tempObject.setProductSubCategoryId(cursor.getString(5));
				tempObject.setProductQty(cursor.getString(6));
				tempObject.setProductModifiedDate(cursor.getString(7));
				tempObject.setProductImageUrl(cursor.getString(8));
				tempObject.setProductImageLocalPath(cursor.getString(9));
				tempObject.setProductIsSend(cursor.getString(10));
				tempObject.setProductIsDelete(cursor.getString(11));
				tempObject.setProductCreatedDate(cursor.getString(12));
				tempObject.setProductLargeUrl(cursor.getString(13));
				tempObject.setProductIsSold(cursor.getString(14));
				tempObject.setProductMinimumSatuanId(cursor.getString(15));
				tempObject.setProductMinimumPembelian(cursor.getString(16));

				// Columns added later are looked up by name; the earlier fields above are read by
				// position and depend on the table's column order.
				tempObject.setProductIsPremium(cursor.getString(cursor.getColumnIndex(F_ISPREMIUM)));
				tempObject.setProductOtherStatus(cursor.getString(cursor.getColumnIndex(F_STATUS)));
				tempObject.setProductAvailableStock(cursor.getString(cursor.getColumnIndex(F_AVAILABLESTOCK)));
				tempObject.setProductBoleci(cursor.getString(cursor.getColumnIndex(F_BOLECISTOCK)));

				tempObject.setProductCode(cursor.getString(cursor.getColumnIndex(F_PRODUCTCODE)));
				tempObject.setProductIsNew(cursor.getString(cursor.getColumnIndex(F_ISNEW)));
				tempObject.setProductWeight(cursor.getString(cursor.getColumnIndex(F_WEIGHT)));

				model.add(tempObject);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return model;

	}

	/**
	 * True only when a row with this id has send state '3'; an unknown id or any other state gives
	 * false.
	 */
	public Boolean CheckIsEditAvailable(String productId) {

		Log.d("testDB", "checkisedit2");
		// Selects only the flag column because the answer comes from whether any row exists, not
		// from its value.
		String Query = "select " + F_ISSEND + " from " + TB_NAME + " WHERE "
				+ F_PRODUCTID + " = ? AND ProductIsSend = '3'";
		Boolean isavailable = false;
		Cursor cursor = this.getWritableDatabase().rawQuery(Query, new String[]{String.valueOf(productId)});
		if (cursor.moveToFirst()) {
			
			isavailable = true;
		}
		cursor.close();
		if (isavailable) {
			
			return true;
		} else {

			return false;
		}

	}

	/**
	 * Picks one pending product, meaning one with state 0, 2 or 3; it never returns null, so when
	 * nothing is pending the caller gets an empty BoleciProdut and must check its id.
	 */
	public BoleciProdut getUnsentProduct() {
		
		
		Cursor cursor = null;
		BoleciProdut product = null;
		ArrayList<BoleciProdut> model = new ArrayList<BoleciProdut>();
		SQLiteDatabase db = this.getWritableDatabase();
		// LIMIT 1 without ORDER BY leaves the choice of row to SQLite, so callers cannot rely on
		// which pending product comes back first.
		String selectQuery = "SELECT * FROM " + TB_NAME + " WHERE "
				+ F_ISSEND + " = 0 OR " + F_ISSEND + " = 2 OR " + F_ISSEND + " = 3 LIMIT 1";

		cursor = db.rawQuery(selectQuery, null);

		// Allocated before the cursor is checked, which is why an empty result still yields an
		// object rather than null.
		product = new BoleciProdut();

		if (cursor.moveToFirst()) {
			do {

				product.setProductId(cursor.getString(0));
				product.setProductName(cursor.getString(1));

				
				// Price lookup follows the same rule as getSingleBoleciProduct: the built list
				// when price rows exist, otherwise the stored price column.
				String tempPrice = getPriceInStringForm(cursor.getString(0));
				
				if(tempPrice.isEmpty())
					product.setProductPrice(cursor.getString(2));
				else product.setProductPrice(tempPrice);
				
				
				product.setProductDesc(cursor.getString(3));
				product.setProductShopId(cursor.getString(4));
				product.setProductSubCategoryId(cursor.getString(5));
				product.setProductQty(cursor.getString(6));
				product.setProductModifiedDate(cursor.getString(7));
				product.setProductImageUrl(cursor.getString(8));
				product.setProductImageLocalPath(cursor.getString(9));
				product.setProductIsSend(cursor.getString(10));
				product.setProductIsDelete(cursor.getString(11));
				product.setProductCreatedDate(cursor.getString(12));
				product.setProductLargeUrl(cursor.getString(13));
				// Sold flag and the two minimum-purchase fields are read by name here, unlike the
				// positional reads in the other loaders.
				product.setProductIsSold(cursor.getString(cursor.getColumnIndex(F_ISSOLD)));
				product.setProductMinimumSatuanId(cursor.getString(cursor.getColumnIndex(F_MINIMUMSATUAN)));
				product.setProductMinimumPembelian(cursor.getString(cursor.getColumnIndex(F_MINIMUMQTY)));

				product.setProductIsPremium(cursor.getString(cursor.getColumnIndex(F_ISPREMIUM)));
				product.setProductAvailableStock(cursor.getString(cursor.getColumnIndex(F_AVAILABLESTOCK)));
				product.setProductBoleci(cursor.getString(cursor.getColumnIndex(F_BOLECISTOCK)));
				product.setProductOtherStatus(cursor.getString(cursor.getColumnIndex(F_STATUS)));

				product.setProductCode(cursor.getString(cursor.getColumnIndex(F_PRODUCTCODE)));
				product.setProductIsNew(cursor.getString(cursor.getColumnIndex(F_ISNEW)));
				product.setProductWeight(cursor.getString(cursor.getColumnIndex(F_WEIGHT)));

			} while (cursor.moveToNext());
		}
		cursor.close();
		return product;
	}
	
	 /**
	  * Moves a row to state 2 and rekeys it from oldId to newId in one update; afterwards the
	  * product is found only under newId.
	  */
	 public void updateSingleProductIsSent(String newId, String oldId) {
			try {
				
				ContentValues values = new ContentValues();
				// Rows in the price table keep whatever ProductId they had, because only the
				// product table is updated.
				values.put(F_PRODUCTID, newId); //change item id
				values.put(F_ISSEND, "2");

				// Uses thisDb, so open() must have run on this instance; an exception here is
				// logged and the row keeps its old id and state.
				this.thisDb.update(TB_NAME,
				                    values,
				                    F_PRODUCTID+" = ?",
				                    new String[]{String.valueOf(oldId)});
				Log.d("Database Bener", "updateSingleProductIsSent " +oldId+ " issend to 2 n item id change to"+newId);
			} catch (Exception e) {
				Log.d("Database Error", "updateSingleProductIsSent update Error "+e.toString());
			}
	 } 
	 
	 /**
	  * Moves the row to state 1, which is outside the pending set, and blanks its large image URL
	  * in the same update.
	  */
	 public void updateSingleProductImageMasuk(String oldId) {
			try {
				
				ContentValues values = new ContentValues();
				values.put(F_LARGEIMAGEURL, "");
				values.put(F_ISSEND, "1");

				this.thisDb.update(TB_NAME,
				                    values,
				                    F_PRODUCTID+" = ?",
				                    new String[]{String.valueOf(oldId)});
				Log.d("Database Bener", "updateSingleProductImageMasuk " +oldId+ " issend to 1");
			} catch (Exception e) {
				Log.d("Database Error", "updateSingleProductImageMasuk update Error "+e.toString());
			}
	 } 
	 
	 /**
	  * Moves the row to state 0 whatever its current state is; the WHERE clause checks only the
	  * id.
	  */
	 public void updateSingleProduct_issend3to0(String oldId) {
			try {
				
				ContentValues values = new ContentValues();
				values.put(F_ISSEND, "0");

				this.thisDb.update(TB_NAME,
				                    values,
				                    F_PRODUCTID+" = ?",
				                    new String[]{String.valueOf(oldId)});
				Log.d("Database Bener", "updateSingleProduct_issend3to0 " +oldId+ " issend to 0");
			} catch (Exception e) {
				Log.d("Database Error", "updateSingleProduct_issend3to0 update Error "+e.toString());
			}
	 } 
	
 
	 
	 /**
	  * Deletes price rows by their own ID column, not by product, and logs how many were removed;
	  * the database is left open.
	  */
	 public void deletePrice(String priceId) {
		 final String selectQuery2 = "DELETE FROM " + TB_NAME_PRICE + " WHERE ID = '"+ priceId +"'";
			
		 Log.d("baaaa", selectQuery2);
		 SQLiteDatabase db2 = this.getWritableDatabase();     
	     // The id is bound as an argument, so the query string built above only goes to the log
	     // and is never executed.
	     int hasil = db2.delete(TB_NAME_PRICE, "ID" + " = ?", new String[]{String.valueOf(priceId)});//priceId yang dimaksud, bukan productId
	     Log.d("CAAAA", hasil+"");
	 }
	 
	 /**
	  * Upserts one price row keyed by product id plus unit id: a new pair is inserted, and an
	  * existing pair has all its columns, including ID, overwritten.
	  */
	 public void InsertPrice(BoleciProductPrice object)
	 {
		 Boolean insertMode = false;
	     // The unit id is passed where the check's parameter is named priceId; the check matches
	     // it against the unit column, so this tests whether the product already has a price for
	     // this unit.
	     insertMode = checkRecordPrice(object.getItemId(),object.getSatuanId());
	    
	     SQLiteDatabase db = null;
				db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put(F_PRODUCTID, object.getItemId());
			values.put(F_SATUAN, object.getSatuanId());
			values.put(F_DESCHARGA, object.getProductPrice());
			values.put(F_DESCSATUAN, object.getSatuanDesc());
			values.put(F_JUMLAHSATUAN, object.getJumlahSatuan());
			// The ID column has no F_ constant and is spelled inline here, in deletePrice and in
			// both price readers, so those uses must change together.
			values.put("ID", object.getPriceId());
		
			
		  // Each branch catches its own exception, so a failed write leaves no sign beyond the
		  // log.
		  if(insertMode)
			{
				try {			  
					  db.insert(TB_NAME_PRICE, null, values);
					  Log.d("Database Bener", "insety sukses");
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("Database Error", "productprice object = " + object.toString());
					Log.d("Database Error", "InsertPrice insert Error "+e.toString());
				}
			}
			else{
				try {
					
					// The same two keys as the check select the rows to replace, so every row with
					// this product and unit gets these values.
					db.update(TB_NAME_PRICE, values, F_PRODUCTID+" = ? AND " + F_SATUAN + " = ?",
							new String[]{String.valueOf(object.getItemId()), String.valueOf(object.getSatuanId())});
					  Log.d("Database Bener", "update sukses");
				} catch (Exception e) {
					Log.d("Database Error", "InsertPrice update Error "+e.toString());
				}
			}
}
	 
	 /**
	  * Reads every price row for one product in table order and closes the database afterwards; no
	  * match gives an empty list.
	  */
	 public ArrayList<BoleciProductPrice> GetPrice(String itemId)
	 {
		 String selectQuery2 = "SELECT * FROM " + TB_NAME_PRICE + " WHERE ProductId = ?";
		 SQLiteDatabase db = this.getWritableDatabase();     
	     
	     Cursor cursor = db.rawQuery(selectQuery2, new String[]{String.valueOf(itemId)}); 
	     ArrayList<BoleciProductPrice> models = new ArrayList<BoleciProductPrice>();
	     BoleciProductPrice model;
	     
	     if(cursor.moveToFirst()) {
				do {
					model = new BoleciProductPrice();
					model.setItemId(cursor.getString(cursor.getColumnIndex(F_PRODUCTID)));
					model.setSatuanId(cursor.getString(cursor.getColumnIndex(F_SATUAN)));
					model.setSatuanDesc(cursor.getString(cursor.getColumnIndex(F_DESCSATUAN)));
					model.setProductPrice(cursor.getString(cursor.getColumnIndex(F_DESCHARGA)));
					model.setJumlahSatuan(cursor.getString(cursor.getColumnIndex(F_JUMLAHSATUAN)));
					model.setPriceId(cursor.getString(cursor.getColumnIndex("ID")));
					
					models.add(model);
					
				} while(cursor.moveToNext());
			}
			cursor.close();
			// Closing here is what separates this from GetPrice2, which leaves the handle open for
			// callers still iterating their own cursor.
			db.close();
 
			return models;
	 }
	 
	 /**
	  * Joins the product's price rows into "price,unit" pairs separated by semicolons, for example
	  * two rows of 5000/unit 1 and 4500/unit 2 give "5000,1;4500,2"; no rows give the empty string
	  * the callers test for.
	  */
	 public String getPriceInStringForm(String itemId){
		 String priceString = "";
		 
		 ArrayList<BoleciProductPrice> priceList = GetPrice(itemId);
		 
		 // The separator is added after every pair except the last, so the string never ends with
		 // a semicolon; a single row gives just "5000,1".
		 for(int count = 0; count < priceList.size(); count++){
			 if(count < priceList.size()-1)
					priceString += priceList.get(count).getProductPrice() + "," + priceList.get(count).getSatuanId() + ";";
			else priceString += priceList.get(count).getProductPrice() + "," + priceList.get(count).getSatuanId();
		 }
		 
		 Log.d("testus",priceString);
		 return priceString;		 
	 }
	 
	 /**
	  * Returns true when this product has no price row for the given unit id, meaning the caller
	  * should insert, and false when one or more exist.
	  */
	 public Boolean checkRecordPrice(String itemId, String priceId)
		{
			Boolean insertMode = true;
			String selectString = "SELECT * FROM " + TB_NAME_PRICE + " WHERE " + F_PRODUCTID + " = ? AND "+F_SATUAN+" = ?";
			SQLiteDatabase db = this.getWritableDatabase();
			// The unit id is matched exactly, as the update in InsertPrice matches it.
			Cursor cursor = db.rawQuery(selectString, new String[]{String.valueOf(itemId), String.valueOf(priceId)});
			
			// Duplicates count the same as one match, giving false.
			if(cursor.getCount() > 0)
			{
				insertMode = false;
			}
			else insertMode = true;
			
			System.out.println(DatabaseUtils.dumpCursorToString(cursor));
			
			cursor.close();
			return insertMode;
	 }

	/**
	 * Empties both the product and price tables without dropping them, then closes the handle that
	 * open() stored.
	 */
	public void truncateDataProduct() {
    	open();
    	this.thisDb.delete(TB_NAME, null, null);
    	this.thisDb.delete(TB_NAME_PRICE, null, null);
    	close();
	}

	/**
	 * Same query, ordering and column mapping as getAllData but producing BoleciProdut objects and
	 * managing its own open and close around the read.
	 */
	public ArrayList<BoleciProdut> getAllData2() {

    	// Assigns thisDb so the close() at the end has a handle to close; getWritableDatabase
    	// below is called on the same helper.
    	open();

		ArrayList<BoleciProdut> model = new ArrayList<BoleciProdut>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TB_NAME + " ORDER BY " + F_ISSEND
				+ " ASC, " + F_MODIFIEDDATE + " DESC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		System.out.println(DatabaseUtils.dumpCursorToString(cursor));
		if (cursor.moveToFirst()) {
			do {
				BoleciProdut tempObject = new BoleciProdut();
				tempObject.setProductId(cursor.getString(0));
				tempObject.setProductName(cursor.getString(1));

				String tempPrice = getPriceInStringForm2(cursor.getString(0));

				if(tempPrice.isEmpty())
					tempObject.setProductPrice(cursor.getString(2));
				else tempObject.setProductPrice(tempPrice);

				tempObject.setProductDesc(cursor.getString(3));
				tempObject.setProductShopId(cursor.getString(4));
				tempObject.setProductSubCategoryId(cursor.getString(5));
				tempObject.setProductQty(cursor.getString(6));
				tempObject.setProductModifiedDate(cursor.getString(7));
				tempObject.setProductImageUrl(cursor.getString(8));
				tempObject.setProductImageLocalPath(cursor.getString(9));
				tempObject.setProductIsSend(cursor.getString(10));
				tempObject.setProductIsDelete(cursor.getString(11));
				tempObject.setProductCreatedDate(cursor.getString(12));
				tempObject.setProductLargeUrl(cursor.getString(13));
				tempObject.setProductIsSold(cursor.getString(14));
				tempObject.setProductMinimumSatuanId(cursor.getString(15));
				tempObject.setProductMinimumPembelian(cursor.getString(16));

				tempObject.setProductIsPremium(cursor.getString(cursor.getColumnIndex(F_ISPREMIUM)));
				tempObject.setProductOtherStatus(cursor.getString(cursor.getColumnIndex(F_STATUS)));
				tempObject.setProductAvailableStock(cursor.getString(cursor.getColumnIndex(F_AVAILABLESTOCK)));
				tempObject.setProductBoleci(cursor.getString(cursor.getColumnIndex(F_BOLECISTOCK)));

				tempObject.setProductCode(cursor.getString(cursor.getColumnIndex(F_PRODUCTCODE)));
				tempObject.setProductIsNew(cursor.getString(cursor.getColumnIndex(F_ISNEW)));
				tempObject.setProductWeight(cursor.getString(cursor.getColumnIndex(F_WEIGHT)));


				model.add(tempObject);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Closes through thisDb after the cursor is closed; the price lookups in the loop never
		// closed the database, so the handle is still open up to here.
		close();
		return model;
	}

	/**
	 * Same pair-joining rule as getPriceInStringForm, but reads through GetPrice2 and writes no
	 * log line.
	 */
	private String getPriceInStringForm2(String itemId){
		String priceString = "";

		ArrayList<BoleciProductPrice> priceList = GetPrice2(itemId);

		for(int count = 0; count < priceList.size(); count++){
			if(count < priceList.size()-1)
				priceString += priceList.get(count).getProductPrice() + "," + priceList.get(count).getSatuanId() + ";";
			else priceString += priceList.get(count).getProductPrice() + "," + priceList.get(count).getSatuanId();
		}

		return priceString;
	}

	 /**
	  * Returns the same rows as GetPrice but leaves the database open, which is what allows it to
	  * be called once per row inside the getAllData loops.
	  */
	 public ArrayList<BoleciProductPrice> GetPrice2(String itemId)
	 {
		 String selectQuery2 = "SELECT * FROM " + TB_NAME_PRICE + " WHERE ProductId = ?";
		 SQLiteDatabase db = this.getWritableDatabase();

		 Cursor cursor = db.rawQuery(selectQuery2, new String[]{String.valueOf(itemId)});
		 ArrayList<BoleciProductPrice> models = new ArrayList<BoleciProductPrice>();
		 BoleciProductPrice model;

		 if(cursor.moveToFirst()) {
			 do {
				 model = new BoleciProductPrice();
				 model.setItemId(cursor.getString(cursor.getColumnIndex(F_PRODUCTID)));
				 model.setSatuanId(cursor.getString(cursor.getColumnIndex(F_SATUAN)));
				 model.setSatuanDesc(cursor.getString(cursor.getColumnIndex(F_DESCSATUAN)));
				 model.setProductPrice(cursor.getString(cursor.getColumnIndex(F_DESCHARGA)));
				 model.setJumlahSatuan(cursor.getString(cursor.getColumnIndex(F_JUMLAHSATUAN)));
				 model.setPriceId(cursor.getString(cursor.getColumnIndex("ID")));

				 models.add(model);

			 } while(cursor.moveToNext());
		 }
		 // Only the cursor is released; the database handle stays open.
		 cursor.close();

		 return models;
	 }

	/**
	 * Same check as CheckIsEditAvailable, but it opens and closes the stored handle itself, so it
	 * works without an earlier open() call.
	 */
	public Boolean CheckIsEditAvailable2(String productId) {

    	// Reassigns thisDb; the close() at the end then closes it, so any caller that opened this
    	// instance earlier and still expects thisDb to be usable will find it closed.
    	this.open();

		Log.d("testDB", "checkisedit2");
		String Query = "select " + F_ISSEND + " from " + TB_NAME + " WHERE "
				+ F_PRODUCTID + " = ? AND ProductIsSend = '3'";
		Boolean isavailable = false;
		Cursor cursor = this.thisDb.rawQuery(Query, new String[]{String.valueOf(productId)});
		if (cursor.moveToFirst()) {

			isavailable = true;
		}
		cursor.close();
    	// The cursor is closed before the database so the read finishes before its handle is
    	// released.
    	this.close();

		if (isavailable) {

			return true;
		} else {

			return false;
		}

	}

	/**
	 * Removes every product row with this id and logs the count; price rows for the product are
	 * left in place.
	 */
	public void deleteItem(String productId) {
		 final String selectQuery = "DELETE FROM " + TB_NAME + " WHERE ProductId = '"+ productId +"'";

		 Log.d("testquery", selectQuery);
		 SQLiteDatabase db = this.getWritableDatabase();
	     // Binds the id as an argument; the quoted query string above only appears in the log.
	     int hasil = db.delete(TB_NAME, F_PRODUCTID + " = ?", new String[]{String.valueOf(productId)});
	     Log.d("testquery", hasil+"");
	     db.close();
	}
}
