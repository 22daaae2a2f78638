/*
 * Base SQLiteOpenHelper for one database file that all the helpers in this package share, because
 * each subclass passes DB_NAME and DB_VERSION. onCreate builds every table with CREATE TABLE IF
 * NOT EXISTS and takes three of the statements from the image and util helpers. The subclasses'
 * open methods also call onCreate, so it fills in missing tables on each open. onUpgrade moves an
 * older file to version 20 by running, in ascending order, every step whose number is above the
 * stored version.
 */
package com.selroren.boleci.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BoleciSqlHelper extends SQLiteOpenHelper 
{
	/**
	 * All subclasses pass this name, so they read and write the same file.
	 */
	public final static String DB_NAME = "com.seatech.boleci.database";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A lower stored version
     * triggers onUpgrade. A higher one goes to onDowngrade, whose default implementation throws.
     */
    public final static int DB_VERSION = 20;
    
    private static final String TABLENAME_MESSAGE = "messagetable";
    
    /**
     * A null factory gives the default cursor type.
     */
    public BoleciSqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
    {
		super(context, name, factory, version);
	}

    @Override
    public void onCreate(SQLiteDatabase db) 
    {
    	// All statements share one try, so if one throws, the ones after it are skipped, only a
    	// log line records it, and the caller sees no error.
    	try
    	{
		  	// IF NOT EXISTS lets this whole method run again on an existing database without
		  	// error, which is what the subclasses' open methods need.
		  	db.execSQL("CREATE TABLE IF NOT EXISTS tmessage(id integer primary key, customid text, title text, body text, isread integer, sender text, receiver text, imageurl text, sendername text, receivername text, receiverimage text, parentid text, timestamp text, sendstatus text, productid text );");
			db.execSQL("CREATE TABLE IF NOT EXISTS bolecicontact (user_id TEXT, nama TEXT, telp TEXT, pict TEXT, shop_id TEXT, shopname TEXT, isfollower TEXT, isfollowing TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS boleciproduct (ProductId TEXT, ProductName TEXT, ProductPrice TEXT, ProductDesc TEXT, ProductShopId TEXT, ProductSubCategoryId TEXT, ProductQty TEXT, ProductModifiedDate TEXT, ProductImageUrl TEXT, ProductImageLocalPath TEXT, ProductIsSend TEXT, ProductIsDelete TEXT, ProductCreatedDate TEXT, ProductImageLargeUrl TEXT, ProductIsSold TEXT, ProductMinimumSatuan TEXT, ProductMinimumQty TEXT, ProductStock TEXT, BoleciStock TEXT, ProductIsPremium TEXT, ProductOtherStatus TEXT, ProductCode TEXT, ProductIsNew TEXT, ProductWeight TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS boleciproductnew (ProductId TEXT, ProductName TEXT, ProductPrice TEXT, ProductDesc TEXT, ProductShopId TEXT, ProductSubCategoryId TEXT, ProductQty TEXT, ProductModifiedDate TEXT, ImageId TEXT, ProductImageUrl TEXT, ProductImageLocalPath TEXT, ProductIsSend TEXT, ProductIsDelete TEXT, ProductCreatedDate TEXT, ProductImageLargeUrl TEXT, ProductIsSold TEXT, ProductMinimumSatuan TEXT, ProductMinimumQty TEXT, ProductStock TEXT, BoleciStock TEXT, ProductIsPremium TEXT, ProductOtherStatus TEXT, ProductCode TEXT, ProductIsNew TEXT, ProductWeight TEXT)");
			// BoleciProductImageSqlHelper reads this table's columns by position, so their order
			// matters.
			db.execSQL(BoleciProductImageSqlHelper.createTable);
			// Both util tables start with id and description, which BoleciUtilSqlHelper reads as
			// columns 0 and 1.
			db.execSQL(BoleciUtilSqlHelper.Create_Table_category);
			db.execSQL(BoleciUtilSqlHelper.Create_Table_Satuan);
			db.execSQL("CREATE TABLE IF NOT EXISTS bolecilog (date TEXT, activityname TEXT, userid TEXT, totalvisit TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS productprice (ID TEXT, ProductId TEXT, satuanid TEXT, descsatuan TEXT, jumlah TEXT, descharga TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS bolecicart (product_id TEXT, product_name TEXT, shop_id TEXT, shop_name TEXT, price TEXT, satuan_id TEXT, satuan_desc TEXT, quantity TEXT, date TEXT, status TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS boleci_mycustomer (id_follower TEXT, username TEXT, phonenumber TEXT, photo TEXT, thumbphoto TEXT, address TEXT, status TEXT, is_premium TEXT, rename TEXT, created_date TEXT, last_transaction TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tlistnotiftoko (id integer primary key, shop_name text, count integer, title text, description text )");
            db.execSQL("CREATE TABLE IF NOT EXISTS pending_customer (_id TEXT, shop_id_followed TEXT, user_id_follower TEXT, username TEXT, phone TEXT, created_date TEXT, created_by TEXT, status TEXT, modified_date TEXT, modified_by TEXT)");
		}
		catch(Exception e)
		{
        	Log.d("Error",e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Nothing here catches exceptions. SQLiteOpenHelper runs onUpgrade inside a transaction,
		// so a throwing step rolls the upgrade back and the stored version stays at the old value.
		Log.d("maho", String.valueOf(oldVer));
		Log.d("maho", String.valueOf(newVer));
		// A block runs when the stored version is below its number. Upgrading from 16 runs the
		// blocks for 17, 18, 19 and 20: it creates tlistnotiftoko, adds ProductIsNew and
		// ProductWeight, adds last_transaction and creates pending_customer. Each block also
		// requires newVer to be 20, so with DB_VERSION at any other value none of them runs.
		if (oldVer < 2 && newVer == 20) {
			db.execSQL("ALTER TABLE tmessage ADD COLUMN timestamp text;");
		}
    	
    	if(oldVer < 3 && newVer == 20) {
    		db.execSQL("ALTER TABLE tmessage ADD COLUMN receivername text;");
    		db.execSQL("ALTER TABLE tmessage ADD COLUMN receiverimage text;");
    	}
    	
    	// Uses the same column list as onCreate.
    	if(oldVer < 4 && newVer == 20) {
    		db.execSQL("CREATE TABLE IF NOT EXISTS bolecicontact (user_id TEXT, nama TEXT, telp TEXT, pict TEXT, shop_id TEXT, shopname TEXT, isfollower TEXT, isfollowing TEXT)");
    	}
    	
    	if(oldVer < 5 && newVer == 20) {
			db.execSQL("CREATE TABLE IF NOT EXISTS boleciproduct (ProductId TEXT, ProductName TEXT, ProductPrice TEXT, ProductDesc TEXT, ProductShopId TEXT, ProductSubCategoryId TEXT, ProductQty TEXT, ProductModifiedDate TEXT, ProductImageUrl TEXT, ProductImageLocalPath TEXT, ProductIsSend TEXT, ProductIsDelete TEXT, ProductCreatedDate TEXT, ProductImageLargeUrl TEXT, ProductIsSold TEXT, ProductMinimumSatuan TEXT, ProductMinimumQty TEXT, ProductStock TEXT, BoleciStock TEXT, ProductIsPremium TEXT, ProductOtherStatus TEXT, ProductCode TEXT, ProductIsNew TEXT, ProductWeight TEXT)");
    	}
    	
    	// These are the same statements onCreate uses for bolecicategory and bolecisatuan.
    	if(oldVer < 6 && newVer == 20) {
    		db.execSQL(BoleciUtilSqlHelper.Create_Table_category);
			db.execSQL(BoleciUtilSqlHelper.Create_Table_Satuan);
    	}
    	
    	if(oldVer < 7 && newVer == 20) {
    		db.execSQL("ALTER TABLE tmessage ADD COLUMN sendstatus text;");
    	}
    	
    	if(oldVer < 8 && newVer == 20) {
    		db.execSQL("CREATE TABLE IF NOT EXISTS bolecilog (date TEXT, activityname TEXT, userid TEXT, totalvisit TEXT)");
    	}
    	
    	// Adds the stock column to boleciproduct and creates productprice.
    	if(oldVer < 9 && newVer == 20){
    		db.execSQL("ALTER TABLE boleciproduct ADD COLUMN ProductStock TEXT");
			db.execSQL("CREATE TABLE IF NOT EXISTS productprice (ID TEXT, ProductId TEXT, satuanid TEXT, descsatuan TEXT, jumlah TEXT, descharga TEXT)");
    	}

		if(oldVer < 10 && newVer == 20){
    		db.execSQL("CREATE TABLE IF NOT EXISTS bolecicart (product_id TEXT, product_name TEXT, shop_id TEXT, shop_name TEXT, price TEXT, satuan_id TEXT, satuan_desc TEXT, quantity TEXT, date TEXT, status TEXT)");
    	}	
    	
    	if(oldVer < 11 && newVer == 20){
    		db.execSQL("ALTER TABLE boleciproduct ADD COLUMN ProductIsPremium TEXT");
    	}

		if(oldVer < 12 && newVer == 20){
			db.execSQL("ALTER TABLE boleciproduct ADD COLUMN ProductCode TEXT");
		}
    	
    	if(oldVer < 13 && newVer == 20){
    		db.execSQL("CREATE TABLE IF NOT EXISTS boleci_mycustomer (id_follower TEXT, username TEXT, phonenumber TEXT, photo TEXT, thumbphoto TEXT, address TEXT, status TEXT, is_premium TEXT, rename TEXT, created_date TEXT, last_transaction TEXT)");
    	}

		if(oldVer < 14 && newVer == 20){
			// bolecisatuan gets parent_id, which getAllDataSatuan reads as column 2.
			db.execSQL("ALTER TABLE bolecisatuan ADD COLUMN parent_id text;");
		}

		if(oldVer < 15 && newVer == 20){
			db.execSQL("ALTER TABLE boleci_mycustomer ADD COLUMN created_date TEXT;");
		}

		if(oldVer < 16 && newVer == 20){
			db.execSQL("ALTER TABLE tmessage ADD COLUMN productid text");
		}

		if(oldVer < 17 && newVer == 20){
    		db.execSQL("CREATE TABLE IF NOT EXISTS tlistnotiftoko (id integer primary key, shop_name text, count integer, title text, description text )");
    	}

		if(oldVer < 18 && newVer == 20){
			db.execSQL("ALTER TABLE boleciproduct ADD COLUMN ProductIsNew TEXT");
			db.execSQL("ALTER TABLE boleciproduct ADD COLUMN ProductWeight TEXT");
		}

        if(oldVer < 19 && newVer == 20){
            db.execSQL("ALTER TABLE boleci_mycustomer ADD COLUMN last_transaction TEXT;");
        }
        // This step runs for every stored version from 1 to 19.
        if(oldVer < 20 && newVer == 20){
            db.execSQL("CREATE TABLE IF NOT EXISTS pending_customer (_id TEXT, shop_id_followed TEXT, user_id_follower TEXT, username TEXT, phone TEXT, created_date TEXT, created_by TEXT, status TEXT, modified_date TEXT, modified_by TEXT)");
        }
    }
}
