/*
 * Keeps two lookup tables in the shared database: bolecicategory (id, description) and
 * bolecisatuan (id, description, parent_id). The Insert methods upsert by id, with checkRecord
 * choosing between insert and update. Most methods wrap their work in open and close on the thisDb
 * field, and open also reruns the base onCreate so every table exists. getSatuanDesc and
 * checkRecord use getWritableDatabase without opening or closing. Reads return BoleciUtil objects,
 * or a single description string for one id.
 */
package com.selroren.boleci.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selroren.boleci.data.BoleciUtil;

import java.util.ArrayList;

public class BoleciUtilSqlHelper extends BoleciSqlHelper
{
	// Table name
	private static final String TB_CATEGORY = "bolecicategory";
	private static final String TB_SATUAN = "bolecisatuan";

	// Table Field
	private static final String IDUtil = "id";
	private static final String DESCRIPTION = "description";
    private static final String IDParent = "parent_id";


	// Vars	and Objects
    private SQLiteDatabase thisDb;

    // Create Table Category Statement
    public final static String Create_Table_category = "" +
    		"CREATE TABLE IF NOT EXISTS "+TB_CATEGORY+" " +
    		"(" +
    		"id TEXT, " +
    		"description TEXT" +
    		")";

    // Create Table Satuan Statement
    public final static String Create_Table_Satuan = "" +
    		"CREATE TABLE IF NOT EXISTS "+TB_SATUAN+" " +
    		"(" +
    		"id TEXT, " +
    		"description TEXT, " +
    		"parent_id TEXT" +
    		")";

    // Alter for parent
    public final static String ALTER_TABLE_FOR_PARENTID =
            "ALTER TABLE "+TB_SATUAN+" ADD COLUMN parent_id text;";

	public BoleciUtilSqlHelper(Context c) {
		super(c, DB_NAME, null, DB_VERSION);
	}

	public void open()
    {
        this.thisDb = this.getWritableDatabase();
        // SQLiteOpenHelper caches its database, so until close, getWritableDatabase calls in the
        // other methods return this same connection.
        onCreate(this.thisDb);
    }

    @Override
    public void close()
    {
        this.thisDb.close();
    }

    /**
     * Table must name a table with id and description columns. Its name is joined into the SQL
     * text because ? parameters bind values only, not table names. For example, if id "3" is
     * already stored, its description is replaced; otherwise a new row is added. parent_id is not
     * written here.
     */
    public void InsertCategory(String Table, BoleciUtil data)
	{
		open();
    	// true from checkRecord means no row has this id yet.
    	if(checkRecord(Table, data.getIDUtil()))
    	{
    		try
    		{
    			ContentValues v = new ContentValues();
    			v.put(IDUtil, data.getIDUtil());
    			v.put(DESCRIPTION, data.getDescriptionUtil());

    			thisDb.insert(Table, null, v);
    			Log.d("Database Bener", "insety sukses");
    		}
    		catch(Exception e)
    		{
    			Log.d("Database Error", "insert Error " + e.toString());
    		}
    	} else {
    		try
    		{
    			ContentValues v = new ContentValues();

    			v.put(IDUtil, data.getIDUtil());
    			v.put(DESCRIPTION, data.getDescriptionUtil());

    			String where = IDUtil + " = ?";
    			// The update changes every row whose id matches, not just one.
    			thisDb.update(Table, v, where, new String[]{String.valueOf(data.getIDUtil())});
    			Log.d("Database Bener", "update sukses");
    		}
    		catch(Exception e)
    		{
    			Log.d("Database Error", "update Error " + e.toString());
    		}
    	}
		// Closes the cached connection; a later open or getWritableDatabase opens it again.
		close();
	}

    /**
     * Does the same upsert as InsertCategory but fixed to bolecisatuan, and also writes parent_id.
     */
    public void InsertSatuan(BoleciUtil data)
	{
		open();
    	if(checkRecord(TB_SATUAN, data.getIDUtil()))
    	{
    		try
    		{
    			ContentValues v = new ContentValues();
    			v.put(IDUtil, data.getIDUtil());
    			v.put(DESCRIPTION, data.getDescriptionUtil());
                v.put(IDParent, data.getIDParent());

    			thisDb.insert(TB_SATUAN, null, v);
    			Log.d("Database Bener", "insety sukses");
    		}
    		catch(Exception e)
    		{
    			Log.d("Database Error", "insert Error " + e.toString());
    		}
    	} else {
    		try
    		{
    			ContentValues v = new ContentValues();
    			v.put(IDUtil, data.getIDUtil());
    			v.put(DESCRIPTION, data.getDescriptionUtil());
                v.put(IDParent, data.getIDParent());

    			String where = IDUtil + " = ?";
    			thisDb.update(TB_SATUAN, v, where, new String[]{String.valueOf(data.getIDUtil())});
    			Log.d("Database Bener", "update sukses");
    		}
    		catch(Exception e)
    		{
    			Log.d("Database Error", "update Error " + e.toString());
    		}
    	}
		close();
	}

    /**
     * Empties bolecicategory only; bolecisatuan keeps its rows.
     */
    public void truncateCategory(){
		open();
		thisDb.delete(TB_CATEGORY, null, null);
		close();
	}

	/**
	 * Reads columns 0 and 1 by position (id, description), so it works for both the category and
	 * satuan tables. The cursor is closed before returning.
	 */
	public ArrayList<BoleciUtil> getAllData(String Table)
	{
		open();
		ArrayList<BoleciUtil> dataArr = new ArrayList<BoleciUtil>();
		String query = "SELECT * FROM " + Table;
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor c = db.rawQuery(query, null);
		System.out.println(DatabaseUtils.dumpCursorToString(c));

		if (c.moveToFirst())
		{
			do
			{
				BoleciUtil data = new BoleciUtil();
				data.setIDUtil(c.getString(0));
				data.setDescriptionUtil(c.getString(1));

				dataArr.add(data);

			}
			while(c.moveToNext());
		}
		c.close();
		close();
		return dataArr;
	}

    /**
     * Reads parent_id at index 2. That matches the create statement, and it matches the version-14
     * upgrade too, because ADD COLUMN appends the column at the end.
     */
    public ArrayList<BoleciUtil> getAllDataSatuan()
    {
        open();
        ArrayList<BoleciUtil> dataArr = new ArrayList<BoleciUtil>();
        String query = "SELECT * FROM " + TB_SATUAN;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(query, null);
        System.out.println(DatabaseUtils.dumpCursorToString(c));

        if (c.moveToFirst())
        {
            do
            {
                BoleciUtil data = new BoleciUtil();
                data.setIDUtil(c.getString(0));
                data.setDescriptionUtil(c.getString(1));
                data.setIDParent(c.getString(2));

                dataArr.add(data);

            }
            while(c.moveToNext());
        }
        c.close();
        close();
        return dataArr;
    }

    /**
     * Does not call open and leaves the connection as it found it. Returns "" when the id is
     * absent, and the description of the last row read when several rows share the id.
     */
    public String getSatuanDesc(String id)
    {
        String dataArr = "";
    	String query = "SELECT * FROM "+TB_SATUAN+" WHERE id = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(query, new String[]{String.valueOf(id)});
        System.out.println(DatabaseUtils.dumpCursorToString(c));

        if (c.moveToFirst())
        {
            do
            {

                // Index 1 is description in both util tables.
                dataArr = c.getString(1);
            }
            while(c.moveToNext());
        }

        c.close();
        return dataArr;
    }

    /**
     * Does the same lookup as getSatuanDesc on bolecicategory, but wrapped in open and close.
     */
    public String getCategoryDesc(String id)
    {
		open();
    	String dataArr = "";
    	String query = "SELECT * FROM " + TB_CATEGORY + " WHERE id = ?";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor c = db.rawQuery(query, new String[]{String.valueOf(id)});
		System.out.println(DatabaseUtils.dumpCursorToString(c));

		if (c.moveToFirst())
		{
			do
			{

				dataArr = c.getString(1);
			}
			while(c.moveToNext());
		}
		c.close();
		close();
		return dataArr;
    }

	/**
	 * Returns true when no row has this id (meaning "insert it"), and false when one exists. The
	 * cursor is closed before returning.
	 */
	public Boolean checkRecord(String Table, String id)
    {
		// The Insert methods call this between open and close, so getWritableDatabase here returns
		// their thisDb connection.
		String sql = "SELECT * FROM " + Table + " WHERE id = ?";
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id)});
    	
    	boolean toReturn = true;
    	
    	if (c.getCount() > 0)
    	{
    		toReturn = false;
    	}
    	else
    	{
    		toReturn = true;
    	}
		
    	c.close();
    	return  toReturn;
    }
}
