/*
 * Stores products and their prices per unit in two local SQLite tables, and rebuilds product
 * objects from them. Product writes either upsert one row by ProductId after a checkRecord lookup,
 * or insert a whole list inside one transaction. Reads map the first columns of each row by fixed
 * position and the rest by name. When any productprice rows exist, they replace the stored price
 * with a text built from those rows. ProductIsSend acts as a status flag: 0, 2 and 3 count as
 * pending, the update methods move a row between values, and 3 is what the edit checks look for.
 * Methods that write through the thisDb field need open() first; the others fetch their own handle
 * through getWritableDatabase, and some of those close it.
 */
package com.selroren.boleci.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selroren.boleci.data.BoleciProductPrice;
import com.selroren.boleci.data.BoleciProdut;

import java.util.ArrayList;

/**
 * Both tables live in the database named in the constructor. The superclass supplies
 * getWritableDatabase and the onCreate that open() runs.
 */
public class BoleciProductSqlHelper extends BoleciSqlHelper {
	
	
	//deklarasi field2 table booleci_product
	private static final String F_PRODUCTID = "ProductId";
	private static final String F_PRODUCTNAME = "ProductName";
	private static final String F_PRODUCTPRICE = "ProductPrice";
	private static final String F_PRODUCTDESC = "ProductDesc";
	private static final String F_SHOPID = "ProductShopId";
	private static final String F_SUBCATEGORYID = "ProductSubCategoryId";
	private static final String F_PRODUCTQTY = "ProductQty";
	private static final String F_MODIFIEDDATE = "ProductModifiedDate";	
	private static final String F_IMAGEURL = "ProductImageUrl";
	private static final String F_LOCALPATH = "ProductImageLocalPath";
	private static final String F_ISSEND = "ProductIsSend";
	private static final String F_ISDELETE = "ProductIsDelete";
	private static final String F_CREATEDDATE = "ProductCreatedDate";
	private static final String F_LARGEIMAGEURL = "ProductImageLargeUrl";
	private static final String F_MINIMUMSATUAN = "ProductMinimumSatuan";
	private static final String F_MINIMUMQTY = "ProductMinimumQty";	
	private static final String F_ISSOLD = "ProductIsSold";
	private static final String F_AVAILABLESTOCK = "ProductStock";
	private static final String F_BOLECISTOCK = "BoleciStock";
	private static final String F_ISPREMIUM = "ProductIsPremium";
	private static final String F_STATUS = "ProductOtherStatus";
	private static final String F_PRODUCTCODE = "ProductCode";
	private static final String F_ISNEW = "ProductIsNew";
	private static final String F_WEIGHT = "ProductWeight";

	/**
	 * Product table name. Price rows live in TB_NAME_PRICE and link back only through their own
	 * ProductId column, with no declared constraint joining the two tables.
	 */
	private static final String TB_NAME = "boleciproduct";
	private static final String TB_NAME_PRICE = "productprice";
	
	
	
	/**
	 * Handle set by open() and released by close(). It is null until open() runs, so the three
	 * updateSingle methods, which write through it, need open() to be called first.
	 */
	private SQLiteDatabase thisDb;	
	
	/**
	 * Columns of productprice besides ID and ProductId. InsertPrice fills descharga from the price
	 * object's getProductPrice, satuanid from getSatuanId, descsatuan from getSatuanDesc and
	 * jumlah from getJumlahSatuan.
	 */
	private static final String F_SATUAN = "satuanid";
	private static final String F_DESCSATUAN = "descsatuan";
	private static final String F_JUMLAHSATUAN = "jumlah";
	private static final String F_DESCHARGA = "descharga";
	
	
	/**
	 * This column order fixes the positions the readers use: getString(0) is ProductId, 14 is
	 * ProductIsSold, 15 is ProductMinimumSatuan and 16 is ProductMinimumQty. Moving a column ahead
	 * of position 17 shifts every indexed read. No key or unique constraint is declared, so one
	 * row per ProductId holds only as long as writers check with checkRecord first.
	 */
	public static final String createTable	= "CREATE TABLE IF NOT EXISTS "
	+TB_NAME+" ("+F_PRODUCTID+" TEXT, "+F_PRODUCTNAME+" TEXT, "+F_PRODUCTPRICE+" TEXT, "
	+F_PRODUCTDESC+" TEXT, "+F_SHOPID+" TEXT, "+F_SUBCATEGORYID+" TEXT, "
	+F_PRODUCTQTY+" TEXT, "+F_MODIFIEDDATE+" TEXT, "+F_IMAGEURL+" TEXT, "
	+F_LOCALPATH+" TEXT, "+F_ISSEND+" TEXT, "+F_ISDELETE+" TEXT, "
	+F_CREATEDDATE+" TEXT, "+F_LARGEIMAGEURL+" TEXT, "+F_ISSOLD+" TEXT, "
	+F_MINIMUMSATUAN+" TEXT, "+F_MINIMUMQTY+" TEXT, "+F_AVAILABLESTOCK+" TEXT, "
	+F_BOLECISTOCK+" TEXT, "+F_ISPREMIUM+" TEXT, "+F_STATUS+" TEXT, "+F_PRODUCTCODE+" TEXT, "+F_ISNEW+" TEXT, "+F_WEIGHT+" TEXT)";
	
	/**
	 * Each ALTER statement appends one column at the end of the table. Readers fetch these columns
	 * by name, so the lookups find them wherever they land. Running one against a table built from
	 * createTable, which already has the column, makes SQLite reject it as a duplicate column.
	 */
	public static final String alterAddStock	= "ALTER TABLE "
	+TB_NAME+" ADD COLUMN "+F_AVAILABLESTOCK+" TEXT";
	
	public static final String alterAddBoleciStock	= "ALTER TABLE "
	+TB_NAME+" ADD COLUMN "+F_BOLECISTOCK+" TEXT";

	public static final String alterAddIsPremium	= "ALTER TABLE "
	+TB_NAME+" ADD COLUMN "+F_ISPREMIUM+" TEXT";
	
	public static final String alterAddProductCode	= "ALTER TABLE "
	+TB_NAME+" ADD COLUMN "+F_PRODUCTCODE+" TEXT";

	public static final String alterAddIsNew	= "ALTER TABLE "
	+TB_NAME+" ADD COLUMN "+F_ISNEW+" TEXT";
	
	public static final String alterAddWeight	= "ALTER TABLE "
	+TB_NAME+" ADD COLUMN "+F_WEIGHT+" TEXT";
	
	/**
	 * Every price column is TEXT, including the ID copied from the price object. Only
	 * InsertPrice's own lookup keeps a ProductId and satuanid pair from appearing twice.
	 */
	public static final String createTablePrice	= "CREATE TABLE IF NOT EXISTS "
	+TB_NAME_PRICE+" (ID TEXT, "+F_PRODUCTID+" TEXT, "+F_SATUAN+" TEXT, "+F_DESCSATUAN+" TEXT, "
	+F_JUMLAHSATUAN+" TEXT, "+F_DESCHARGA+" TEXT)";
	
	
	
	public BoleciProductSqlHelper(Context context) {
		super(context, "com.seatech.boleci.database", null, 20);
	}
	
	/**
	 * Runs the superclass onCreate on every call, not only when the database is first made, so
	 * whatever that method executes has to tolerate repetition. getAllData2, CheckIsEditAvailable2
	 * and truncateDataProduct call this themselves.
	 */
	public void open(){
		thisDb = this.getWritableDatabase();
		super.onCreate(thisDb); //execute database jika belum terextract
	}
	

	/**
	 * Closes only the handle stored by open(); any handle another method obtained from
	 * getWritableDatabase is left alone here.
	 */
	@Override
	public void close(){
		thisDb.close();
	}
	
	
	/**
	 * Upserts one product: checkRecord decides between inserting a new row and overwriting every
	 * column of the rows already holding this ProductId. Exceptions from either path are logged
	 * and swallowed, so the caller gets no failure signal.
	 */
	public void insertRecord(BoleciProdut boleciProdut){
		
		// Looked up before the write handle is taken; true means no stored row has this ProductId
		// yet.
		Boolean isnew = checkRecord(boleciProdut.getProductId());
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Both branches write the same 24 columns. A new column has to be added to both, to the
		// other writers and to the readers.
		if(isnew){
			try {
				ContentValues values = new ContentValues();

				values.put(F_PRODUCTID, boleciProdut.getProductId());
				values.put(F_PRODUCTNAME, boleciProdut.getProductName());
				values.put(F_PRODUCTPRICE, boleciProdut.getProductPrice());
				values.put(F_PRODUCTDESC, boleciProdut.getProductDesc());
				values.put(F_SHOPID, boleciProdut.getProductShopId());
				values.put(F_SUBCATEGORYID, boleciProdut.getProductSubCategoryId());	
				values.put(F_PRODUCTQTY, boleciProdut.getProductQty());	
				values.put(F_CREATEDDATE, boleciProdut.getProductCreatedDate());	
				values.put(F_MODIFIEDDATE, boleciProdut.getProductModifiedDate());	
				values.put(F_IMAGEURL, boleciProdut.getProductImageUrl());	
				values.put(F_LOCALPATH, boleciProdut.getProductImageLocalPath());	
				values.put(F_ISSEND, boleciProdut.getProductIsSend());	
				values.put(F_ISDELETE, boleciProdut.getProductIsDelete());	
				values.put(F_STATUS, boleciProdut.getProductOtherStatus());
				values.put(F_LARGEIMAGEURL, boleciProdut.getProductLargeUrl());
				values.put(F_MINIMUMQTY, boleciProdut.getProductMinimumPembelian());
				values.put(F_MINIMUMSATUAN, boleciProdut.getProductMinimumSatuanId());
				values.put(F_ISSOLD, boleciProdut.getProductIsSold());
				values.put(F_AVAILABLESTOCK, boleciProdut.getProductAvailableStock());
				values.put(F_BOLECISTOCK, boleciProdut.getProductBoleci());
				values.put(F_ISPREMIUM, boleciProdut.getProductIsPremium());
				values.put(F_PRODUCTCODE, boleciProdut.getProductCode());
				values.put(F_ISNEW, boleciProdut.getProductIsNew());
				values.put(F_WEIGHT, boleciProdut.getProductWeight());

				db.insert(TB_NAME,null, values);	

				Log.d("Database Bener","insety sukses");

			}
			catch(Exception e) {
				Log.d("Database Error","insertRecord insert Error "+e.toString());
			}	

			
		} else {
			
			//update jika data sudah pernah terinput sebelumnya
			try {
				ContentValues values = new ContentValues();

				values.put(F_PRODUCTID, boleciProdut.getProductId());
				values.put(F_PRODUCTNAME, boleciProdut.getProductName());
				values.put(F_PRODUCTPRICE, boleciProdut.getProductPrice());
				values.put(F_PRODUCTDESC, boleciProdut.getProductDesc());
				values.put(F_SHOPID, boleciProdut.getProductShopId());
				values.put(F_SUBCATEGORYID, boleciProdut.getProductSubCategoryId());	
				values.put(F_PRODUCTQTY, boleciProdut.getProductQty());	
				values.put(F_CREATEDDATE, boleciProdut.getProductCreatedDate());	
				values.put(F_MODIFIEDDATE, boleciProdut.getProductModifiedDate());	
				values.put(F_IMAGEURL, boleciProdut.getProductImageUrl());	
				values.put(F_LOCALPATH, boleciProdut.getProductImageLocalPath());	
				values.put(F_ISSEND, boleciProdut.getProductIsSend());	
				values.put(F_ISDELETE, boleciProdut.getProductIsDelete());	
				values.put(F_STATUS, boleciProdut.getProductOtherStatus());
				values.put(F_LARGEIMAGEURL, boleciProdut.getProductLargeUrl());
				values.put(F_MINIMUMQTY, boleciProdut.getProductMinimumPembelian());
				values.put(F_MINIMUMSATUAN, boleciProdut.getProductMinimumSatuanId());
				values.put(F_ISSOLD, boleciProdut.getProductIsSold());
				values.put(F_AVAILABLESTOCK, boleciProdut.getProductAvailableStock());
				values.put(F_BOLECISTOCK, boleciProdut.getProductBoleci());
				values.put(F_ISPREMIUM, boleciProdut.getProductIsPremium());
				values.put(F_PRODUCTCODE, boleciProdut.getProductCode());
				values.put(F_ISNEW, boleciProdut.getProductIsNew());
				values.put(F_WEIGHT, boleciProdut.getProductWeight());

				// Matches on the ProductId and writes that same id back, so if several rows share
				// it, all of them receive identical values.
				db.update(TB_NAME, values, F_PRODUCTID+" = ?", new String[]{String.valueOf(boleciProdut.getProductId())});

				Log.d("Database Bener","update sukses");

			}
			catch(Exception e) {
				Log.d("Database Error","insertRecord update Error "+e.toString());
			}	
			
			
		}			

	}
		
		
	/**
	 * Inserts every product in the list inside one transaction, with no checkRecord lookup, so a
	 * ProductId already stored gains a second row instead of being updated. An exception on any
	 * item skips setTransactionSuccessful, and endTransaction in finally then rolls back the whole
	 * batch. An empty list commits nothing.
	 */
	public void insertBulkRecord(ArrayList<BoleciProdut> boleciProdut){
		
		Log.d("BoleciProduct","insertBulkRecord start");
		
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			
			for(int a =0;a<boleciProdut.size();a++){

				
				ContentValues values = new ContentValues();

				values.put(F_PRODUCTID, boleciProdut.get(a).getProductId());
				values.put(F_PRODUCTNAME, boleciProdut.get(a).getProductName());
				values.put(F_PRODUCTPRICE, boleciProdut.get(a).getProductPrice());
				values.put(F_PRODUCTDESC, boleciProdut.get(a).getProductDesc());
				values.put(F_SHOPID, boleciProdut.get(a).getProductShopId());
				values.put(F_SUBCATEGORYID, boleciProdut.get(a).getProductSubCategoryId());	
				values.put(F_PRODUCTQTY, boleciProdut.get(a).getProductQty());	
				values.put(F_CREATEDDATE, boleciProdut.get(a).getProductCreatedDate());	
				values.put(F_MODIFIEDDATE, boleciProdut.get(a).getProductModifiedDate());	
				values.put(F_IMAGEURL, boleciProdut.get(a).getProductImageUrl());	
				values.put(F_LOCALPATH, boleciProdut.get(a).getProductImageLocalPath());	
				values.put(F_ISSEND, boleciProdut.get(a).getProductIsSend());	
				values.put(F_ISDELETE, boleciProdut.get(a).getProductIsDelete());	
				values.put(F_STATUS, boleciProdut.get(a).getProductOtherStatus());
				values.put(F_LARGEIMAGEURL, boleciProdut.get(a).getProductLargeUrl());
				values.put(F_MINIMUMQTY, boleciProdut.get(a).getProductMinimumPembelian());
				values.put(F_MINIMUMSATUAN, boleciProdut.get(a).getProductMinimumSatuanId());
				values.put(F_ISSOLD, boleciProdut.get(a).getProductIsSold());
				values.put(F_AVAILABLESTOCK, boleciProdut.get(a).getProductAvailableStock());
				values.put(F_BOLECISTOCK, boleciProdut.get(a).getProductBoleci());
				values.put(F_ISPREMIUM, boleciProdut.get(a).getProductIsPremium());
				values.put(F_PRODUCTCODE, boleciProdut.get(a).getProductCode());
				values.put(F_ISNEW, boleciProdut.get(a).getProductIsNew());
				values.put(F_WEIGHT, boleciProdut.get(a).getProductWeight());

				db.insert(TB_NAME,null, values);
			}
			
			// Reached only when the loop finishes without throwing. Without this flag,
			// endTransaction discards every insert made in the loop.
			db.setTransactionSuccessful();
			Log.d("Database Bener","insety sukses");
			
		}
		catch(Exception e) {
			Log.d("Database Error","insertRecord insert Error "+e.toString());
		} finally {
			db.endTransaction();
		}	

	}


	/**
	 * Performs the same upsert as insertRecord. The differences are that the ContentValues are
	 * built before the lookup, one try block covers both branches, and the handle is closed in
	 * finally whenever it was obtained.
	 */
	public void insertRecordDrCreateItem(BoleciProdut boleciProdut){
		
		SQLiteDatabase db = null;
		
		try {
			
			ContentValues values = new ContentValues();
			
			values.put(F_PRODUCTID, boleciProdut.getProductId());
			values.put(F_PRODUCTNAME, boleciProdut.getProductName());
			values.put(F_PRODUCTPRICE, boleciProdut.getProductPrice());
			values.put(F_PRODUCTDESC, boleciProdut.getProductDesc());
			values.put(F_SHOPID, boleciProdut.getProductShopId());
			values.put(F_SUBCATEGORYID, boleciProdut.getProductSubCategoryId());	
			values.put(F_PRODUCTQTY, boleciProdut.getProductQty());	
			values.put(F_CREATEDDATE, boleciProdut.getProductCreatedDate());	
			values.put(F_MODIFIEDDATE, boleciProdut.getProductModifiedDate());	
			values.put(F_IMAGEURL, boleciProdut.getProductImageUrl());	
			values.put(F_LOCALPATH, boleciProdut.getProductImageLocalPath());	
			values.put(F_ISSEND, boleciProdut.getProductIsSend());	
			values.put(F_ISDELETE, boleciProdut.getProductIsDelete());	
			values.put(F_STATUS, boleciProdut.getProductOtherStatus());
			values.put(F_LARGEIMAGEURL, boleciProdut.getProductLargeUrl());
			values.put(F_MINIMUMQTY, boleciProdut.getProductMinimumPembelian());
			values.put(F_MINIMUMSATUAN, boleciProdut.getProductMinimumSatuanId());
			values.put(F_ISSOLD, boleciProdut.getProductIsSold());
			values.put(F_AVAILABLESTOCK, boleciProdut.getProductAvailableStock());
			values.put(F_BOLECISTOCK, boleciProdut.getProductBoleci());
			values.put(F_ISPREMIUM, boleciProdut.getProductIsPremium());
			values.put(F_PRODUCTCODE, boleciProdut.getProductCode());
			values.put(F_ISNEW, boleciProdut.getProductIsNew());
			values.put(F_WEIGHT, boleciProdut.getProductWeight());
			
			Log.d("http trans", "sql "+boleciProdut.getProductIsPremium());

			Boolean isnew = checkRecord(boleciProdut.getProductId());
			
			// Assigned only after the values and the lookup succeed. If anything earlier throws,
			// db is still null and the finally block skips close().
			db = this.getWritableDatabase();
			
			//jika belum pernah insert, insert baru
			if(isnew){
				db.insert(TB_NAME,null, values);	
			} else {
			//jika sudah, update aja
				db.update(TB_NAME, values, F_PRODUCTID+" = ?", new String[]{String.valueOf(boleciProdut.getProductId())});
			}           
			
			
		}
		catch(Exception e) {
			e.printStackTrace();
			Log.d("Database Error","insertRecordDrCreateItem insert Error "+e.toString());
		} finally {
			if(db!=null)
				db.close();
		}		

	}
	
		
	/**
	 * Returns true when no row has this ProductId and false when at least one does, so it answers
	 * "is this id new", not "does it exist". String.valueOf turns a null id into the text "null",
	 * which is then looked up literally. Only the cursor is closed; the handle stays open.
	 */
	public Boolean checkRecord(String productId){

		Boolean isnew = true;

		String selectQuery = "SELECT * FROM "+TB_NAME+" WHERE "+F_PRODUCTID+" = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(productId)});		
		
		try {
			
			if(cursor.getCount()>0)
				isnew=false;
			else
				isnew=true;
				
			cursor.close();
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}			
		

		return isnew;
	}
	

	/**
	 * Counts rows whose IsSend is 0, 2 or 3, the same pending set getUnsentProduct draws from. For
	 * example, rows with IsSend "0", "1" and "3" give 2. The column has TEXT affinity, so SQLite
	 * compares the numeric literals as text and a stored "2" matches. The handle is closed
	 * afterwards.
	 */
	public Integer CountPendingProduct(){

		String selectQuery = "SELECT * FROM "+TB_NAME+" WHERE "+F_ISSEND+" = 0 OR "+F_ISSEND+" = 2 OR "+F_ISSEND+" = 3";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);		
		
		int count = cursor.getCount();
		cursor.close();
		db.close();

		return count;
	}
	


	/**
	 * Returns a new BoleciProdut filled from the row with this ProductId, or an empty object
	 * rather than null when there is none. If several rows share the id, the loop keeps
	 * overwriting the same object, so the last row wins.
	 */
	public BoleciProdut getSingleBoleciProduct(String productId) {
		String selectQuery = "SELECT * FROM "+TB_NAME+" WHERE "+F_PRODUCTID+" = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(productId)});
		
		BoleciProdut bp = new BoleciProdut();
		// Prints every result row to standard output. DatabaseUtils restores the cursor position
		// afterwards, so moveToFirst below still starts from the first row.
		System.out.println(DatabaseUtils.dumpCursorToString(c));
		if(c.moveToFirst()){
			
			do{
				// Indexes 0 to 16 follow the createTable column order. ProductIsSold and every
				// column after ProductMinimumQty are looked up by name instead.
				bp.setProductId(c.getString(0));
				bp.setProductName(c.getString(1));
				// Built from the productprice rows for this id. For example, one row priced 15000
				// with satuanid 1 and one priced 20000 with satuanid 2 give "15000,1;20000,2". An
				// empty string means there are no price rows, and the ProductPrice column is used
				// instead.
				String productprice = getPriceInStringForm(c.getString(0));
				
				if(productprice.isEmpty())
					bp.setProductPrice(c.getString(2));
				else
					bp.setProductPrice(productprice);
				
				bp.setProductDesc(c.getString(3));
				bp.setProductShopId(c.getString(4));
				bp.setProductSubCategoryId(c.getString(5));
				bp.setProductQty(c.getString(6));
				bp.setProductModifiedDate(c.getString(7));
				bp.setProductImageUrl(c.getString(8));
				bp.setProductImageLocalPath(c.getString(9));
				bp.setProductIsSend(c.getString(10));
				bp.setProductIsDelete(c.getString(11));
				bp.setProductCreatedDate(c.getString(12));
				bp.setProductLargeUrl(c.getString(13));
				bp.setProductIsSold(c.getString(c.getColumnIndex(F_ISSOLD)));
				bp.setProductMinimumSatuanId(c.getString(15));
				bp.setProductMinimumPembelian(c.getString(16));
				bp.setProductIsPremium(c.getString(c.getColumnIndex(F_ISPREMIUM)));
				bp.setProductAvailableStock(c.getString(c.getColumnIndex(F_AVAILABLESTOCK)));
				bp.setProductBoleci(c.getString(c.getColumnIndex(F_BOLECISTOCK)));
				bp.setProductOtherStatus(c.getString(c.getColumnIndex(F_STATUS)));
				bp.setProductCode(c.getString(c.getColumnIndex(F_PRODUCTCODE)));
				bp.setProductIsNew(c.getString(c.getColumnIndex(F_ISNEW)));
				bp.setProductWeight(c.getString(c.getColumnIndex(F_WEIGHT)));
				
				
			}while(c.moveToNext());
		}
		c.close();
		
		return bp;
	}
	

	/**
	 * Reads every product, sorted by IsSend ascending and then by ModifiedDate descending. Both
	 * sort columns are TEXT, so ordering is by string comparison: "0" sorts before "1", and dates
	 * order by time only if their text form sorts the same way. Prices come through
	 * getPriceInStringForm2, whose GetPrice2 leaves the handle open while this cursor is still
	 * being read.
	 */
	public ArrayList<BoleciProdut> getAllData() {
		String selectQuery = "SELECT * FROM "+TB_NAME+" ORDER BY "+F_ISSEND+" ASC, "+F_MODIFIEDDATE+" DESC";
		ArrayList<BoleciProdut> boleciprodut = new ArrayList<BoleciProdut>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		Log.d("abcde", "abc");
		System.out.println(DatabaseUtils.dumpCursorToString(c));
		if(c.moveToFirst()){
			
			do{
				BoleciProdut bp = new BoleciProdut();
				bp.setProductId(c.getString(0));
				bp.setProductName(c.getString(1));
				String productprice = getPriceInStringForm2(c.getString(0));
				
				if(productprice.isEmpty())
					bp.setProductPrice(c.getString(2));
				else
					bp.setProductPrice(productprice);
				
				bp.setProductDesc(c.getString(3));
				bp.setProductShopId(c.getString(4));
				bp.setProductSubCategoryId(c.getString(5));
				bp.setProductQty(c.getString(6));
				bp.setProductModifiedDate(c.getString(7));
				bp.setProductImageUrl(c.getString(8));
				bp.setProductImageLocalPath(c.getString(9));
				bp.setProductIsSend(c.getString(10));
				bp.setProductIsDelete(c.getString(11));
				bp.setProductCreatedDate(c.getString(12));
				bp.setProductLargeUrl(c.getString(13));
				// Unlike getSingleBoleciProduct, this reads IsSold by position 14, which holds
				// only while the table keeps the createTable column order.
				bp.setProductIsSold(c.getString(14));
				bp.setProductMinimumSatuanId(c.getString(15));
				bp.setProductMinimumPembelian(c.getString(16));
				bp.setProductIsPremium(c.getString(c.getColumnIndex(F_ISPREMIUM)));
				bp.setProductOtherStatus(c.getString(c.getColumnIndex(F_STATUS)));
				bp.setProductAvailableStock(c.getString(c.getColumnIndex(F_AVAILABLESTOCK)));
				bp.setProductBoleci(c.getString(c.getColumnIndex(F_BOLECISTOCK)));
				bp.setProductCode(c.getString(c.getColumnIndex(F_PRODUCTCODE)));
				bp.setProductIsNew(c.getString(c.getColumnIndex(F_ISNEW)));
				bp.setProductWeight(c.getString(c.getColumnIndex(F_WEIGHT)));

				boleciprodut.add(bp);
				
				
			}while(c.moveToNext());
			
		}
		// The cursor and database are closed whether or not any row was found.
		c.close();
		db.close();
		
		return boleciprodut;
	}	
	
	
	/**
	 * True only when a row with this ProductId has IsSend exactly '3'. The handle is left open.
	 * CheckIsEditAvailable2 performs the same check wrapped in open() and close().
	 */
	public Boolean CheckIsEditAvailable(String productId){
		Boolean isAvailable = false;
		Log.d("testDB","checkisedit2");

		String query = "select "+F_ISSEND+" from "+TB_NAME+" WHERE "+ F_PRODUCTID+" = ? AND "+F_ISSEND+" = '3'";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(productId)});
		// moveToFirst returns false on an empty result, so its value alone answers the check.
		isAvailable = cursor.moveToFirst();

		cursor.close();
		
		if(isAvailable)
			return true;
		else 
			return false;
	}
	
	
	
	/**
	 * Returns one pending product (IsSend 0, 2 or 3), or an empty BoleciProdut when nothing is
	 * pending. The query has LIMIT 1 and no ORDER BY, so which pending row comes back is up to
	 * SQLite, and the loop body runs at most once.
	 */
	public BoleciProdut getUnsentProduct(){
		ArrayList<BoleciProdut> boleciprodut = new ArrayList<BoleciProdut>();
		
		BoleciProdut bp = new BoleciProdut();

		String selectQuery2 = "SELECT * FROM "+TB_NAME+" WHERE "+F_ISSEND+" = 0 OR "+F_ISSEND+" = 2 OR "+F_ISSEND+" = 3 LIMIT 1";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c2 = db.rawQuery(selectQuery2, null);

		if(c2.moveToFirst()){
			
			
			do{
				bp.setProductId(c2.getString(0));
				bp.setProductName(c2.getString(1));
				String productprice = getPriceInStringForm(c2.getString(0));
				
				if(productprice.isEmpty())
					bp.setProductPrice(c2.getString(2));
				else
					bp.setProductPrice(productprice);
				
				bp.setProductDesc(c2.getString(3));
				bp.setProductShopId(c2.getString(4));
				bp.setProductSubCategoryId(c2.getString(5));
				bp.setProductQty(c2.getString(6));
				bp.setProductModifiedDate(c2.getString(7));
				bp.setProductImageUrl(c2.getString(8));
				bp.setProductImageLocalPath(c2.getString(9));
				bp.setProductIsSend(c2.getString(10));
				bp.setProductIsDelete(c2.getString(11));
				bp.setProductCreatedDate(c2.getString(12));
				bp.setProductLargeUrl(c2.getString(13));
				bp.setProductIsSold(c2.getString(c2.getColumnIndex(F_ISSOLD)));
				// From ProductIsSold onward every column is read by name here, so only the first
				// fourteen columns depend on the table's column order.
				bp.setProductMinimumSatuanId(c2.getString(c2.getColumnIndex(F_MINIMUMSATUAN)));
				bp.setProductMinimumPembelian(c2.getString(c2.getColumnIndex(F_MINIMUMQTY)));
				bp.setProductIsPremium(c2.getString(c2.getColumnIndex(F_ISPREMIUM)));
				bp.setProductAvailableStock(c2.getString(c2.getColumnIndex(F_AVAILABLESTOCK)));
				bp.setProductBoleci(c2.getString(c2.getColumnIndex(F_BOLECISTOCK)));
				bp.setProductOtherStatus(c2.getString(c2.getColumnIndex(F_STATUS)));
				bp.setProductCode(c2.getString(c2.getColumnIndex(F_PRODUCTCODE)));
				bp.setProductIsNew(c2.getString(c2.getColumnIndex(F_ISNEW)));
				bp.setProductWeight(c2.getString(c2.getColumnIndex(F_WEIGHT)));
				
				 
			}while(c2.moveToNext());
		}
		c2.close();
		
		return bp;
	}	
	
	
	/**
	 * Needs open() first. Rows matching itemid get newitemid as their ProductId and IsSend set to
	 * 2, a value that still counts as pending for CountPendingProduct and getUnsentProduct.
	 * productprice rows are not touched and keep itemid as their ProductId. Errors are logged and
	 * dropped.
	 */
	public void updateSingleProductIsSent(String newitemid,String itemid){
		
		try {				
			ContentValues values = new ContentValues();
			values.put(F_PRODUCTID, newitemid);
			values.put(F_ISSEND, "2");
			thisDb.update(TB_NAME, values, F_PRODUCTID + " = ?", new String[]{String.valueOf(itemid)});

			Log.d("Database Bener","updateSingleProductIsSent "+itemid+" issend to 2 n item id change to"+newitemid);
		}
		catch(Exception e) {
			Log.d("Database Error","updateSingleProductIsSent update Error "+e.toString());
		}			
		
	}
	
	
	/**
	 * Needs open() first. Clears the large image URL and sets IsSend to 1, which is outside the
	 * pending set 0, 2 and 3, so the row is no longer counted or returned as unsent.
	 */
	public void updateSingleProductImageMasuk(String itemid){
		
		try {				
			ContentValues values = new ContentValues();
			values.put(F_LARGEIMAGEURL, "");
			values.put(F_ISSEND, "1");
			thisDb.update(TB_NAME, values, F_PRODUCTID + " = ?", new String[]{String.valueOf(itemid)});

			Log.d("Database Bener","updateSingleProductImageMasuk "+itemid+" issend to 1");
		}
		catch(Exception e) {
			Log.d("Database Error","updateSingleProductImageMasuk update Error "+e.toString());
		}			
		
	}
	
	/**
	 * Needs open() first. Sets IsSend to 0 whatever its current value; the WHERE clause matches on
	 * ProductId only and does not check for 3. Because 0 is still pending, the row stays in the
	 * pending count, but CheckIsEditAvailable stops returning true for it.
	 */
	public void updateSingleProduct_issend3to0(String itemid){
		
		try {				
			ContentValues values = new ContentValues();
			values.put(F_ISSEND, "0");
			thisDb.update(TB_NAME, values, F_PRODUCTID + " = ?", new String[]{String.valueOf(itemid)});

			Log.d("Database Bener","updateSingleProduct_issend3to0 "+itemid+" issend to 0");
		}
		catch(Exception e) {
			Log.d("Database Error","updateSingleProduct_issend3to0 update Error "+e.toString());
		}			
		
	}
	

	/**
	 * Deletes the productprice rows whose ID equals the argument, with the id bound as a
	 * parameter; the concatenated DELETE text is only logged, never executed. The logged number is
	 * the count of rows removed, 0 for an unknown id. The handle stays open.
	 */
	public void deletePrice(String deletedPrice){
		String test = "DELETE FROM "+TB_NAME_PRICE+" WHERE ID = '"+deletedPrice+"'";
		Log.d("baaaa",test);
		SQLiteDatabase db = this.getWritableDatabase();
		int a = db.delete(TB_NAME_PRICE, "ID = ?", new String[]{String.valueOf(deletedPrice)});
		Log.d("CAAAA",a + "");
	}


	/**
	 * Upsert keyed by ProductId and satuanid. Both the existence check and the update match
	 * satuanid exactly.
	 */
	public void InsertPrice(BoleciProductPrice boleciProdut){
		
		// Checked before the values are built; true means no price row has this ProductId and
		// satuanid pair yet.
		Boolean isnew = checkRecordPrice(boleciProdut.getItemId(),boleciProdut.getSatuanId());

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(F_PRODUCTID, boleciProdut.getItemId());
		values.put(F_SATUAN, boleciProdut.getSatuanId());
		values.put(F_DESCHARGA, boleciProdut.getProductPrice());
		values.put(F_DESCSATUAN, boleciProdut.getSatuanDesc());
		values.put(F_JUMLAHSATUAN, boleciProdut.getJumlahSatuan());
		// ID is written on both paths, so an update also replaces the stored ID with the object's
		// priceId.
		values.put("ID", boleciProdut.getPriceId());
		
		if(isnew){
			try {
				db.insert(TB_NAME_PRICE,null, values);	

				Log.d("Database Bener","insety sukses");

			}
			catch(Exception e) {
				e.printStackTrace();
				Log.d("Database Error","productprice object = "+boleciProdut.toString());
				Log.d("Database Error","InsertPrice insert Error "+e.toString());
			}	

		} else {
			
			//update jika data sudah pernah terinput sebelumnya
			try {
				db.update(TB_NAME_PRICE, values, F_PRODUCTID+" = ? AND "+F_SATUAN+" = ?", new String[]{String.valueOf(boleciProdut.getItemId()), String.valueOf(boleciProdut.getSatuanId())});
				Log.d("Database Bener","update sukses");
			}
			catch(Exception e) {
				Log.d("Database Error","InsertPrice update Error "+e.toString());
			}	
		}			

	}

	
	/**
	 * Returns every price row of one product, or an empty list when there are none. Columns are
	 * read by name, so the column order of productprice does not matter. Closing the handle at the
	 * end is what sets it apart from GetPrice2.
	 */
	public ArrayList<BoleciProductPrice> GetPrice(String productId){
		
		String selectQuery = "SELECT * FROM "+TB_NAME_PRICE+" WHERE "+F_PRODUCTID+" = ?";
		SQLiteDatabase db = this.getWritableDatabase();
    	Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(productId)});
    	
    	ArrayList<BoleciProductPrice> bppList = new ArrayList<BoleciProductPrice>();
        if (c.moveToFirst()) {
 
        	do {
        		BoleciProductPrice bpp = new BoleciProductPrice(); 
        		bpp.setItemId(c.getString(c.getColumnIndex(F_PRODUCTID)));
        		bpp.setSatuanId(c.getString(c.getColumnIndex(F_SATUAN)));
        		bpp.setSatuanDesc(c.getString(c.getColumnIndex(F_DESCSATUAN)));
        		bpp.setProductPrice(c.getString(c.getColumnIndex(F_DESCHARGA)));
        		bpp.setJumlahSatuan(c.getString(c.getColumnIndex(F_JUMLAHSATUAN)));
        		bpp.setPriceId(c.getString(c.getColumnIndex("ID")));
        		
        		bppList.add(bpp);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return bppList;
	
	}
	
	/**
	 * Joins each price as "price,satuanid", with ";" between entries and none after the last. One
	 * row priced 5000 with satuanid 3 gives "5000,3". No rows give "", which the readers take as
	 * the cue to fall back to the ProductPrice column.
	 */
	public String getPriceInStringForm(String productId){
		String productPriceInStringForm = "";
		ArrayList<BoleciProductPrice> productPrice = GetPrice(productId);
		
		for(int i = 0; i<productPrice.size();i++){
			// Every entry except the last gets a trailing separator: with three rows, i = 0 and i
			// = 1 append ";" and i = 2 does not.
			if(i<(productPrice.size()-1))
				productPriceInStringForm = productPriceInStringForm + productPrice.get(i).getProductPrice() + "," + productPrice.get(i).getSatuanId()+";";
			else
				productPriceInStringForm = productPriceInStringForm + productPrice.get(i).getProductPrice() + "," + productPrice.get(i).getSatuanId();
		}
		Log.d("testus", productPriceInStringForm);
		return productPriceInStringForm;
	}
	
	/**
	 * Matches satuanid exactly. For example, "1" does not match "10" or "21".
	 */
	public Boolean checkRecordPrice(String productId, String Satuan) {

		// Becomes false only when some row matched. The handle is left open, and a null productId
		// or Satuan is searched as the text "null" because of String.valueOf.
		Boolean isnew = true;

		String selectQuery = "SELECT * FROM "+TB_NAME_PRICE+" WHERE "+F_PRODUCTID+" = ? AND "+F_SATUAN+" = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(productId), String.valueOf(Satuan)});		

		if(cursor.getCount()>0)
			isnew=false;
		else
			isnew=true;

		System.out.println(DatabaseUtils.dumpCursorToString(cursor));
		cursor.close();			

		return isnew;


	}
	
	
	/**
	 * Empties both tables through thisDb, opening it before the deletes and closing it after. The
	 * tables themselves stay in place; only their rows go.
	 */
	public void truncateDataProduct(){
		open();
		thisDb.delete(TB_NAME, null, null);
		thisDb.delete(TB_NAME_PRICE, null, null);
		close();
	}


	/**
	 * Gives the same rows and sort as getAllData, but wraps the read in open() and close() and
	 * queries through a handle from getWritableDatabase; close() at the end closes thisDb.
	 */
	public ArrayList<BoleciProdut> getAllData2() {

		open();
		String selectQuery = "SELECT * FROM "+TB_NAME+" ORDER BY "+F_ISSEND+" ASC, "+F_MODIFIEDDATE+" DESC";
		ArrayList<BoleciProdut> boleciprodut = new ArrayList<BoleciProdut>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		System.out.println(DatabaseUtils.dumpCursorToString(c));
		if(c.moveToFirst()){

			do{
				BoleciProdut bp = new BoleciProdut();
				bp.setProductId(c.getString(0));
				bp.setProductName(c.getString(1));
				String productprice = getPriceInStringForm2(c.getString(0));

				if(productprice.isEmpty())
					bp.setProductPrice(c.getString(2));
				else
					bp.setProductPrice(productprice);

				bp.setProductDesc(c.getString(3));
				bp.setProductShopId(c.getString(4));
				bp.setProductSubCategoryId(c.getString(5));
				bp.setProductQty(c.getString(6));
				bp.setProductModifiedDate(c.getString(7));
				bp.setProductImageUrl(c.getString(8));
				bp.setProductImageLocalPath(c.getString(9));
				bp.setProductIsSend(c.getString(10));
				bp.setProductIsDelete(c.getString(11));
				bp.setProductCreatedDate(c.getString(12));
				bp.setProductLargeUrl(c.getString(13));
				bp.setProductIsSold(c.getString(14));
				bp.setProductMinimumSatuanId(c.getString(15));
				bp.setProductMinimumPembelian(c.getString(16));
				bp.setProductIsPremium(c.getString(c.getColumnIndex(F_ISPREMIUM)));
				bp.setProductOtherStatus(c.getString(c.getColumnIndex(F_STATUS)));
				bp.setProductAvailableStock(c.getString(c.getColumnIndex(F_AVAILABLESTOCK)));
				bp.setProductBoleci(c.getString(c.getColumnIndex(F_BOLECISTOCK)));
				bp.setProductCode(c.getString(c.getColumnIndex(F_PRODUCTCODE)));
				bp.setProductIsNew(c.getString(c.getColumnIndex(F_ISNEW)));
				bp.setProductWeight(c.getString(c.getColumnIndex(F_WEIGHT)));

				boleciprodut.add(bp);


			}while(c.moveToNext());

		}
		c.close();
		close();

		return boleciprodut;
	}

	/**
	 * Uses the same format as getPriceInStringForm, without the log line. It reads through
	 * GetPrice2, which leaves the handle open, so the caller's cursor keeps reading from an open
	 * database.
	 */
	private String getPriceInStringForm2(String productId){
		String productPriceInStringForm = "";
		ArrayList<BoleciProductPrice> productPrice = GetPrice2(productId);

		for(int i = 0; i<productPrice.size();i++){
			if(i<(productPrice.size()-1))
				productPriceInStringForm = productPriceInStringForm + productPrice.get(i).getProductPrice() + "," + productPrice.get(i).getSatuanId()+";";
			else
				productPriceInStringForm = productPriceInStringForm + productPrice.get(i).getProductPrice() + "," + productPrice.get(i).getSatuanId();
		}

		return productPriceInStringForm;
	}

	/**
	 * Runs the same query and mapping as GetPrice but does not close the handle. getAllData and
	 * getAllData2 call it while their own cursor is still being iterated.
	 */
	public ArrayList<BoleciProductPrice> GetPrice2(String productId){

		String selectQuery = "SELECT * FROM "+TB_NAME_PRICE+" WHERE "+F_PRODUCTID+" = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(productId)});

		ArrayList<BoleciProductPrice> bppList = new ArrayList<BoleciProductPrice>();
		if (c.moveToFirst()) {

			do {
				BoleciProductPrice bpp = new BoleciProductPrice(); 
				bpp.setItemId(c.getString(c.getColumnIndex(F_PRODUCTID)));
				bpp.setSatuanId(c.getString(c.getColumnIndex(F_SATUAN)));
				bpp.setSatuanDesc(c.getString(c.getColumnIndex(F_DESCSATUAN)));
				bpp.setProductPrice(c.getString(c.getColumnIndex(F_DESCHARGA)));
				bpp.setJumlahSatuan(c.getString(c.getColumnIndex(F_JUMLAHSATUAN)));
				bpp.setPriceId(c.getString(c.getColumnIndex("ID")));

				bppList.add(bpp);
			} while (c.moveToNext());
		}
		c.close();

		return bppList;

	}

	/**
	 * Performs the same check as CheckIsEditAvailable, but runs on thisDb after its own open() and
	 * calls close() on both return paths, so callers need no prior open().
	 */
	public Boolean CheckIsEditAvailable2(String productId){
		open();
		boolean isAvailable = false;
		Log.d("testDB","checkisedit2");

		String query = "select "+F_ISSEND+" from "+TB_NAME+" WHERE "+ F_PRODUCTID+" = ? AND "+F_ISSEND+" = '3'";


		Cursor cursor = thisDb.rawQuery(query, new String[]{String.valueOf(productId)});
		isAvailable = cursor.moveToFirst();
		cursor.close();


		if(isAvailable){
			close();
			return true;
		}else {

			close();
			return false;
		}
	}
	
	/**
	 * Removes every product row with this ProductId using a bound parameter, then closes the
	 * handle; the concatenated DELETE text is only logged. Matching productprice rows are not
	 * deleted here.
	 */
	public void deleteItem(String itemid) {
		String test = "DELETE FROM "+TB_NAME+" WHERE "+F_PRODUCTID+" = '"+itemid+"'";
		Log.d("testquery",test);
		SQLiteDatabase db = this.getWritableDatabase();
		int a = db.delete(TB_NAME, F_PRODUCTID + " = ?", new String[]{String.valueOf(itemid)});
		Log.d("testquery",a + "");
		db.close();
	}
}
