/*
 * Stores image rows for items in the shared table bolecimultipleimage, one row per image, each
 * tagged with a text item id. Rows go in through insertRecord and come back as BoleciMultipleImage
 * objects: one object per item, a list for one item, or a list for the whole table. deleteImage
 * empties the table. The read and write methods get their connection from getWritableDatabase,
 * while open and close work through the thisDb field, so close needs an earlier open.
 */
package com.selroren.boleci.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selroren.boleci.data.BoleciMultipleImage;

import java.util.ArrayList;

public class BoleciProductImageSqlHelper extends BoleciSqlHelper
{
	// Table name
	private static final String TB_NAME = "bolecimultipleimage";
	
	// Table Field
	private static final String F_ITEMID = "ItemId";
	private static final  String F_IMAGEID = "ImageId";
	private static final String F_MULTIPLEIMGID = "MultipleId";
	private static final String F_IMAGEURL = "ImageUrl";
	private static final String F_LOCALPATH = "ImageLocalPath";

	
	// Vars	and Objects
    private SQLiteDatabase thisDb;
    
    // Create Table Statement
    public final static String createTable = "" +
    		"CREATE TABLE IF NOT EXISTS bolecimultipleimage " +
    		"(" +
    		"ItemId TEXT, " +
    		"ImageId TEXT, " +
    		"MultipleId TEXT, " +
    		"ImageUrl TEXT, " +
    		"ImageLocalPath TEXT" +
    		")";
	
	public BoleciProductImageSqlHelper(Context c) 
	{
		super(c, DB_NAME, null, DB_VERSION);
	}
	
	public void open()
    {
        this.thisDb = this.getWritableDatabase();
        // Runs each CREATE TABLE IF NOT EXISTS from the base helper, so any table missing from the
        // current file is made before use.
        onCreate(this.thisDb);
    }
    
    @Override
    public void close()
    {
        this.thisDb.close();
    }

    public void insertRecord(BoleciMultipleImage data)
	{
    	// Nothing here checks for an existing row; checkRecord can test the item id first.
    	SQLiteDatabase sqd = this.getWritableDatabase();
    	
		try
		{
			ContentValues v = new ContentValues();
			v.put(F_ITEMID, data.getItemId());
			v.put(F_IMAGEID, data.getImageId());
			v.put(F_MULTIPLEIMGID, data.getMultipleId());
			v.put(F_IMAGEURL, data.getImageUrl());
			v.put(F_LOCALPATH, data.getLocalPath());
			
			// SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing, so
			// only thrown exceptions reach the catch below.
			sqd.insert(TB_NAME, null, v);
			Log.d("Database Bener", "insety sukses");
		}
		catch(Exception e)
		{
			Log.d("Database Error", "insertRecord insert Error " + e.toString());
		}
	}
    
    /**
     * Returns true when no row has this item id and false when at least one does, so true means
     * the item is not stored yet. If reading the count throws, the stack trace is printed and true
     * is returned.
     */
    public Boolean checkRecord(String item_id)
	{
    	String sql = "SELECT * FROM " + TB_NAME + " WHERE ItemId = ?";
    	SQLiteDatabase db = this.getWritableDatabase();
		boolean toReturn = true;

		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(item_id)});
		try {


			if (c.getCount() > 0)
			{
				toReturn = false;
			}
			else
			{
				toReturn = true;
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}
    	return  toReturn;
	}
    
    /**
     * Each matching row overwrites the same object, so when an item has several rows the values of
     * the last row read are returned. With no match, an empty BoleciMultipleImage comes back.
     */
    public BoleciMultipleImage getSingleBoleciProduct(String item_id)
	{
		String sql = "SELECT * FROM " + TB_NAME + " WHERE ItemId = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(item_id)});
		
		BoleciMultipleImage data = new BoleciMultipleImage();
	
		// Dumping walks the cursor, but moveToFirst below starts again at the first row, so no row
		// is skipped.
		System.out.println(DatabaseUtils.dumpCursorToString(c));
		if (c.moveToFirst())
		{
			do
			{
				// Indexes 0 to 4 follow the column order of createTable.
				data.setItemId(c.getString(0));
				data.setImageId(c.getString(1));
				data.setMultipleId(c.getString(2));
				data.setImageUrl(c.getString(3));
				data.setLocalPath(c.getString(4));
			} while (c.moveToNext()); 
		}
		
    	c.close();
    	return  data;
	}
    
    /**
     * Builds one object per matching row and reads each column by name. The item id is not set on
     * the results. An item with no rows gives an empty list.
     */
    public ArrayList<BoleciMultipleImage> getMultipleImage(String ItemId)
	{
		ArrayList<BoleciMultipleImage> productArr = new ArrayList<BoleciMultipleImage>();
		String query = "SELECT * FROM " + TB_NAME + " WHERE ItemId = ?";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor c = db.rawQuery(query, new String[]{String.valueOf(ItemId)});
		Log.d("abcde", "abc");
		System.out.println(DatabaseUtils.dumpCursorToString(c));

		if (c.moveToFirst())
		{
			do
			{
				BoleciMultipleImage data = new BoleciMultipleImage();
				data.setImageId(c.getString(c.getColumnIndex(F_IMAGEID)));
				data.setMultipleId(c.getString(c.getColumnIndex(F_MULTIPLEIMGID)));
				data.setImageUrl(c.getString(c.getColumnIndex(F_IMAGEURL)));
				data.setLocalPath(c.getString(c.getColumnIndex(F_LOCALPATH)));
				
				productArr.add(data);

			}
			while(c.moveToNext());
		}
		// The cursor and database are closed whether or not any row matched.
		c.close();
		db.close();
		return productArr;
	}
    
    public ArrayList<BoleciMultipleImage> getAllData()
	{
		ArrayList<BoleciMultipleImage> dataArr = new ArrayList<BoleciMultipleImage>();
		String query = "SELECT * FROM " + TB_NAME;
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor c = db.rawQuery(query, null);
		Log.d("abcde", "abc");
		System.out.println(DatabaseUtils.dumpCursorToString(c));

		if (c.moveToFirst())
		{
			do
			{
				// Indexes follow createTable: ItemId (0, not copied), ImageId, MultipleId,
				// ImageUrl, ImageLocalPath.
				BoleciMultipleImage data = new BoleciMultipleImage();
				data.setImageId(c.getString(1));
				data.setMultipleId(c.getString(2));
				data.setImageUrl(c.getString(3));
				data.setLocalPath(c.getString(4));
				
				dataArr.add(data);

			}
			while(c.moveToNext());
		}
		c.close();
		db.close();
		return dataArr;
	}
    
    /**
     * Deletes every row for every item; the table itself stays.
     */
    public void deleteImage()
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.execSQL("delete from " + TB_NAME);
    	db.close();
    }
}
