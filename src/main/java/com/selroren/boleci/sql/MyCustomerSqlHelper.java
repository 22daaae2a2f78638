/*
 * Keeps customer records and pending-customer records in two tables of one local SQLite database
 * opened through the inherited helper. Writes look up the row key first and then insert or update,
 * after rewriting the creation date from a 12-hour form with an AM/PM marker into a 24-hour form.
 * Reads run raw SQL and copy each cursor row, column by column, into storage objects. Some methods
 * work on the shared field thisDb set by open(). Others fetch the database themselves and close
 * it; the overridden close() does nothing, so callers of close() leave the connection open.
 */
package com.selroren.boleci.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selroren.boleci.storage.MyCustomerStorage;
import com.selroren.boleci.storage.PendingCustomer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Database name and schema version go to the base class constructor; each table's SQL and column
 * names live here as constants.
 */
public class MyCustomerSqlHelper extends BoleciSqlHelper {

    private static final String TB_MYCUSTOMER = "boleci_mycustomer";
    private static final String TB_PENDINGCUSTOMER = "pending_customer";
    private static final String _ID = "_id";
    private static final String ID_FOLLOWER = "id_follower";
    private static final String USERID_FOLLOWER = "user_id_follower";
    /**
     * Holds the same column name as USERNAME. NAME is used for the customer table and USERNAME for
     * the pending table, so both tables store the display name in a column called username.
     */
    private static final String NAME = "username";
    private static final String PHONE = "phone";
    private static final String CREATED_DATE = "created_date";
    private static final String MODIFIED_DATE = "modified_date";
    private static final String MODIFIED_BY = "modified_by";
    private static final String USERNAME = "username";
    private static final String CREATED_BY = "created_by";
    private static final String SHOPID_FOLLOWED = "shop_id_followed";
    /**
     * The customer table's phone column; the pending table uses PHONE, a different column name.
     */
    private static final String PHONENUMBER = "phonenumber";
    private static final String URLPHOTO = "photo";
    private static final String URLTHUMBPHOTO = "thumbphoto";
    private static final String ADDRESS = "address";
    private static final String STATUS = "status";
    private static final String ISPREMIUM = "is_premium";
    private static final String RENAME = "rename";
    private static final String LAST_TRANSACTION = "last_transaction";
    /**
     * Passed to the base constructor as the schema version of the shared database file; any
     * upgrade handling tied to it lives in the base class.
     */
    private static final int DATABASE_VERSION = 20;
    private static final String Tag = "myCustomerDB";
    /**
     * Set by open() and used directly by insertRecord and truncateData, so those methods must call
     * open() before touching it.
     */
    private SQLiteDatabase thisDb;

    /**
     * Every column is TEXT and there is no primary key or unique constraint. One row per
     * id_follower is kept only by the lookup in insertRecord; rows added any other way could
     * repeat a follower id.
     */
    public static final String createTable = "CREATE TABLE IF NOT EXISTS "
            + TB_MYCUSTOMER + " ("
            + ID_FOLLOWER + " TEXT, "
            + NAME + " TEXT, "
            + PHONENUMBER + " TEXT, "
            + URLPHOTO + " TEXT, "
            + URLTHUMBPHOTO + " TEXT, "
            + ADDRESS + " TEXT, "
            + STATUS + " TEXT, "
            + ISPREMIUM + " TEXT, "
            + RENAME + " TEXT, "
            + CREATED_DATE + " TEXT, "
            + LAST_TRANSACTION + " TEXT)";

    /**
     * Here _id is a TEXT column and not a rowid alias. One row per _id is kept only by the lookup
     * in insertPendingCustomer.
     */
    public static final String createTablePending = "CREATE TABLE IF NOT EXISTS "
            + TB_PENDINGCUSTOMER + " ("
            + _ID + " TEXT, "
            + SHOPID_FOLLOWED + " TEXT, "
            + USERID_FOLLOWER + " TEXT, "
            + USERNAME + " TEXT, "
            + PHONE + " TEXT, "
            + CREATED_DATE + " TEXT, "
            + CREATED_BY + " TEXT, "
            + STATUS + " TEXT, "
            + MODIFIED_DATE + " TEXT, "
            + MODIFIED_BY + " TEXT)";

    /**
     * Adds created_date to a customer table that lacks it. SQLite rejects ADD COLUMN for a column
     * that already exists, so this only fits a table without that column.
     */
    public static final String ALTER_TABLE_FOR_CREATED_DATE = "ALTER TABLE "
            + TB_MYCUSTOMER + " "
            + "ADD COLUMN "
            + CREATED_DATE + " TEXT;";

    /**
     * Same as the statement above, for last_transaction.
     */
    public static final String ALTER_TABLE_FOR_LAST_TRANSACTION = "ALTER TABLE "
            + TB_MYCUSTOMER + " "
            + "ADD COLUMN "
            + LAST_TRANSACTION + " TEXT;";

    /**
     * Every instance opens the same named database file at DATABASE_VERSION, so all instances
     * share one schema.
     */
    public MyCustomerSqlHelper(Context context) {
        super(context, "com.seatech.boleci.database", null, DATABASE_VERSION);
    }

    /**
     * Opens the writable database into thisDb and then runs the base class onCreate on it. This
     * runs on every open, not only when the file is first created, so that code must tolerate an
     * existing database.
     */
    public void open() {
        thisDb = this.getWritableDatabase();
        super.onCreate(thisDb);
    }

    // the shared connection is intentionally kept open
    @Override
    public void close() {
    }

    /**
     * Upserts one customer keyed by follower id: a lookup, then an insert when absent or an update
     * of every column when present. It also rewrites the caller's created date in place before
     * storing it.
     */
    public void insertRecord(MyCustomerStorage customerStorage) {
        open();
        // checkRecord returns true when no row has this follower id, so true leads to the insert
        // branch below.
        Boolean checkRecord = checkRecord(customerStorage.getFollowerID());

        // The first pattern reads 12-hour input with an AM/PM marker and the second writes 24-hour
        // output. For example, a time of 01:05:09PM becomes 13:05:09, and 12:30:00AM becomes
        // 00:30:00.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ssa", Locale.ENGLISH);
        SimpleDateFormat date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            String createdDate = customerStorage.getCreated_date();
            Log.d("insertRecord", "createdDate " + customerStorage.getName() + " = " + customerStorage.getCreated_date());
            // If parsing throws ParseException, the stack trace is printed and the original string
            // is kept, so the table can hold dates in either format.
            String newParsedDate = date2.format(date.parse(createdDate));

            Log.d("insertRecord", "new createdDate = " + newParsedDate);
            // Changes the caller's object, so after this call the caller sees the 24-hour date.
            customerStorage.setCreated_date(newParsedDate);

            Log.d("insertRecord", "new createdDate customer = " + customerStorage.getCreated_date());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (checkRecord) {
            // if data is new insert into database
            try {
                ContentValues values = new ContentValues();
                // insert a customerStorage value into a database
                values.put(ID_FOLLOWER, customerStorage.getFollowerID());
                values.put(NAME, customerStorage.getName());
                values.put(PHONENUMBER, customerStorage.getPhoneNumber());
                values.put(URLPHOTO, customerStorage.getUrlPhoto());
                values.put(URLTHUMBPHOTO, customerStorage.getUrlThumbPhoto());
                values.put(ADDRESS, customerStorage.getiFollowerAddress());
                values.put(STATUS, customerStorage.getStatus());
                values.put(ISPREMIUM, customerStorage.getIsPremium());
                values.put(RENAME, customerStorage.getRename());
                values.put(CREATED_DATE, customerStorage.getCreated_date());
                values.put(LAST_TRANSACTION, customerStorage.getLastTransaction());

                // SQLiteDatabase.insert reports SQL errors by returning -1 rather than throwing;
                // that value is ignored here, and the catch only logs other exceptions.
                thisDb.insert(TB_MYCUSTOMER, null, values);
                Log.d(Tag, "insert content : " + values);
            } catch (Exception e) {
                Log.e(Tag, "insert Error " + e.toString());
            }
        } else {
            // if data is exist update data inside database
            try {
                ContentValues values = new ContentValues();

                values.put(ID_FOLLOWER, customerStorage.getFollowerID());
                values.put(NAME, customerStorage.getName());
                values.put(PHONENUMBER, customerStorage.getPhoneNumber());
                values.put(URLPHOTO, customerStorage.getUrlPhoto());
                values.put(URLTHUMBPHOTO, customerStorage.getUrlThumbPhoto());
                values.put(ADDRESS, customerStorage.getiFollowerAddress());
                values.put(STATUS, customerStorage.getStatus());
                values.put(ISPREMIUM, customerStorage.getIsPremium());
                values.put(RENAME, customerStorage.getRename());
                values.put(CREATED_DATE, customerStorage.getCreated_date());
                values.put(LAST_TRANSACTION, customerStorage.getLastTransaction());
                Log.d(Tag, "update content : " + values);
                // Updates every row whose id_follower equals the key, so any duplicate rows would
                // all receive the same values.
                thisDb.update(TB_MYCUSTOMER, values, ID_FOLLOWER + " = ?", new String[]{String.valueOf(customerStorage.getFollowerID())});
            } catch (Exception e) {
                Log.e(Tag, "update Error " + e.toString());
            }
        }
        // The close() override does nothing, so thisDb stays open after this call.
        close();
    }

    /**
     * Upserts a batch of pending customers inside one transaction, keyed by id. If any exception
     * occurs, no row from the batch is kept. An empty list commits nothing.
     */
    public void insertPendingCustomer(List<PendingCustomer> customers){
        SQLiteDatabase db = this.getWritableDatabase();
        // Runs the base onCreate on this connection, as open() does, but does not set thisDb.
        super.onCreate(db);

        // Until setTransactionSuccessful runs, endTransaction in the finally block rolls back
        // every insert and update made in the loop.
        db.beginTransaction();

        try{
            for (PendingCustomer customer: customers){
                // The lookup runs on the same open connection as the transaction, so it sees rows
                // inserted earlier in this loop. When the list holds the same id twice, the second
                // entry updates the row that the first one inserted.
                Boolean checkRecord = checkPrivateRecord(customer.id);

                // Same 12-hour to 24-hour conversion as in insertRecord. A value that fails to
                // parse is stored unchanged, and the item's created_date field is rewritten in
                // place.
                SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ssa", Locale.ENGLISH);
                SimpleDateFormat date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                try {
                    String createdDate = customer.created_date;
                    String newParsedDate = date2.format(date.parse(createdDate));
                    customer.created_date = newParsedDate;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The same set of values serves both branches, so an update overwrites every
                // stored column, including created_date.
                ContentValues values = new ContentValues();
                values.put(_ID, customer.id);
                values.put(SHOPID_FOLLOWED, customer.shop_id_followed);
                values.put(USERID_FOLLOWER, customer.user_id_follower);
                values.put(USERNAME, customer.username);
                values.put(PHONE, customer.phone);
                values.put(CREATED_BY, customer.created_by);
                values.put(MODIFIED_DATE, customer.modified_date);
                values.put(MODIFIED_BY, customer.modified_by);
                values.put(STATUS, customer.status);
                values.put(CREATED_DATE, customer.created_date);

                if (checkRecord) {
                    db.insert(TB_PENDINGCUSTOMER, null, values);
                    Log.d(Tag, "insert content insertPendingCustomer : " + values);
                } else {
                    Log.d(Tag, "update content insertPendingCustomer : " + values);
                    db.update(TB_PENDINGCUSTOMER, values, _ID + " = ?", new String[]{String.valueOf(customer.id)});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e){
            // The exception is printed and not rethrown, so the caller gets no signal that the
            // batch was rolled back.
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // Closes the helper's connection; the next getWritableDatabase or getReadableDatabase
            // call reopens it.
            db.close();
        }
    }

    /**
     * Sets the row's modified_date to the current time and writes it together with the caller's
     * status. Only these two columns change, in rows whose _id equals customer.id.
     */
    public void updatePendingStatus(PendingCustomer customer){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try{
            // No Locale is given, so the formatted text follows the device's default locale,
            // unlike the ENGLISH formats used for created dates.
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try{
                String source = date.format(new Date());
                // Writes back into the caller's object, so it carries the same timestamp that was
                // stored.
                customer.modified_date = source;
            } catch (Exception e){
                e.printStackTrace();
            }
            ContentValues values = new ContentValues();
            values.put(MODIFIED_DATE, customer.modified_date);
            values.put(STATUS, customer.status);

            Log.d(Tag, "update content insertPendingCustomer : " + values);
            // No row is changed when the id has no match; the update count is ignored.
            db.update(TB_PENDINGCUSTOMER, values, _ID + " = ?", new String[]{String.valueOf(customer.id)});

            db.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Deletes every pending row whose _id equals customer.id, then closes the connection; the
     * number of rows removed is only logged.
     */
    public void deletePendingCustomer(PendingCustomer customer){
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("deletePendingCustomer", "delete pending customer");
        int affectedRows = db.delete(TB_PENDINGCUSTOMER, _ID + " = ?", new String[]{String.valueOf(customer.id)});
        db.close();
        Log.d("deletePendingCustomer", "affected rows = " + String.valueOf(affectedRows));
    }

    /**
     * Returns every pending customer as a new list, ordered by status text and then by
     * created_date text. An empty table gives an empty list.
     */
    public List<PendingCustomer> getAllPendingRecord(){
        List<PendingCustomer> pendingCustomers = new ArrayList<PendingCustomer>();

        SQLiteDatabase db = this.getReadableDatabase();

        // Both sort keys are TEXT and compared as strings. Dates in yyyy-MM-dd HH:mm:ss form sort
        // in time order, while dates left in 12-hour form sort by their raw text.
        String query = "SELECT * FROM " +
                TB_PENDINGCUSTOMER +
                " ORDER BY " +
                STATUS + ", " +
                CREATED_DATE;

        Cursor cursor = db.rawQuery(query, null);
        Log.d("kjkljlkjljlkj", "cursor - " + cursor.getColumnCount());
        // moveToFirst returns false on an empty result, which skips the do-while that would
        // otherwise read a row that does not exist.
        if(cursor.moveToFirst()){
            do{
                PendingCustomer customerStorage = new PendingCustomer();

                customerStorage.id = cursor.getString(cursor.getColumnIndex(_ID));
                customerStorage.shop_id_followed = cursor.getString(cursor.getColumnIndex(SHOPID_FOLLOWED));
                customerStorage.user_id_follower = cursor.getString(cursor.getColumnIndex(USERID_FOLLOWER));
                customerStorage.username = cursor.getString(cursor.getColumnIndex(USERNAME));
                customerStorage.phone = cursor.getString(cursor.getColumnIndex(PHONE));

                customerStorage.created_by = cursor.getString(cursor.getColumnIndex(CREATED_BY));
                customerStorage.modified_date = cursor.getString(cursor.getColumnIndex(MODIFIED_DATE));
                customerStorage.modified_by = cursor.getString(cursor.getColumnIndex(MODIFIED_BY));
                customerStorage.status = cursor.getString(cursor.getColumnIndex(STATUS));
                customerStorage.created_date = cursor.getString(cursor.getColumnIndex(CREATED_DATE));

                Log.d("kjkljlkjljlkj", "customerStorage do - " + customerStorage.toString());
                pendingCustomers.add(customerStorage);
            }while (cursor.moveToNext());
        }

        cursor.close();
        // Closes the shared connection after reading, so a later call reopens it.
        db.close();

        return pendingCustomers;
    }

    /**
     * Reads at most five customer rows into a new list. Only the cursor is closed here; the
     * connection stays open.
     */
    public List<MyCustomerStorage> getSortByCreatedDate (){
        List<MyCustomerStorage> customerList = new ArrayList<MyCustomerStorage>();
        SQLiteDatabase db = this.getReadableDatabase();

        // the five most recently created customers that are not blocked
        String selectQueryRandomData = "SELECT * FROM "
                + TB_MYCUSTOMER
                + " WHERE "
                + STATUS+"<>2"
                +" ORDER BY datetime("+ CREATED_DATE +") DESC"
                + " LIMIT 5";

        Cursor cursor = db.rawQuery(selectQueryRandomData, null);

        if (cursor.moveToFirst()) {
            do {
                MyCustomerStorage customerStorage = new MyCustomerStorage();
                customerStorage.setFollowerID(cursor.getString(cursor.getColumnIndex(ID_FOLLOWER)));
                customerStorage.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                customerStorage.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONENUMBER)));
                customerStorage.setUrlPhoto(cursor.getString(cursor.getColumnIndex(URLPHOTO)));
                customerStorage.setUrlThumbPhoto(cursor.getString(cursor.getColumnIndex(URLTHUMBPHOTO)));
                customerStorage.setiFollowerAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                customerStorage.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                customerStorage.setIsPremium(cursor.getString(cursor.getColumnIndex(ISPREMIUM)));
                customerStorage.setRename(cursor.getString(cursor.getColumnIndex(RENAME)));
                customerStorage.setCreated_date(cursor.getString(cursor.getColumnIndex(CREATED_DATE)));
                customerStorage.setLastTransaction(cursor.getString(cursor.getColumnIndex(LAST_TRANSACTION)));
                // Adding contact to list
                customerList.add(customerStorage);
                Log.d("getSortByCreated", "getSortByCreatedDate Cursor " + customerStorage.getFollowerID() + " " + customerStorage.getName() + " " + customerStorage.getStatus() + " createdDate = " + customerStorage.getCreated_date());
            } while (cursor.moveToNext());
        }
        cursor.close();
        return customerList;
    }

    /**
     * Returns every customer ordered by the username column. Sorting uses SQLite's default binary
     * collation, which is case-sensitive, so "Zed" comes before "abc".
     */
    public List<MyCustomerStorage> getAllRecord() {
        open();
        List<MyCustomerStorage> customerList = new ArrayList<MyCustomerStorage>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TB_MYCUSTOMER + " ORDER BY " + NAME;
        // getWritableDatabase returns the same connection that open() just stored in thisDb.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d(Tag, "getAll Cursor " + cursor);
        if (cursor.moveToFirst()) {
            do {
                MyCustomerStorage customerStorage = new MyCustomerStorage();
                customerStorage.setFollowerID(cursor.getString(cursor.getColumnIndex(ID_FOLLOWER)));
                customerStorage.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                customerStorage.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONENUMBER)));
                customerStorage.setUrlPhoto(cursor.getString(cursor.getColumnIndex(URLPHOTO)));
                customerStorage.setUrlThumbPhoto(cursor.getString(cursor.getColumnIndex(URLTHUMBPHOTO)));
                customerStorage.setiFollowerAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                customerStorage.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                customerStorage.setIsPremium(cursor.getString(cursor.getColumnIndex(ISPREMIUM)));
                customerStorage.setRename(cursor.getString(cursor.getColumnIndex(RENAME)));
                customerStorage.setCreated_date(cursor.getString(cursor.getColumnIndex(CREATED_DATE)));
                customerStorage.setLastTransaction(cursor.getString(cursor.getColumnIndex(LAST_TRANSACTION)));
                // Adding contact to list
                customerList.add(customerStorage);
                Log.d(Tag, "getAll " + customerStorage.getFollowerID() + " " + customerStorage.getName() + " " + customerStorage.getStatus());
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The close() override does nothing, so the connection opened above stays open.
        close();
        return customerList;
    }

    // Get customers whose status differs from the given one
    public List<MyCustomerStorage> getAllWithoutStatus(String status) {
        // Returns customers whose status text differs from the argument, ordered by username, then
        // closes the connection.
        List<MyCustomerStorage> customerList = new ArrayList<MyCustomerStorage>();
        String selectQuery = "SELECT * FROM " + TB_MYCUSTOMER + " WHERE " + STATUS + " != ? ORDER BY " + NAME + ";";
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf on a null argument gives the text "null", so a null status keeps every
        // row whose status is not that text. Rows with a NULL status never pass !=, whatever the
        // argument.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(status)});
        if (cursor.moveToFirst()) {
            do {
                MyCustomerStorage customerStorage = new MyCustomerStorage();
                customerStorage.setFollowerID(cursor.getString(cursor.getColumnIndex(ID_FOLLOWER)));
                customerStorage.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                customerStorage.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONENUMBER)));
                customerStorage.setUrlPhoto(cursor.getString(cursor.getColumnIndex(URLPHOTO)));
                customerStorage.setUrlThumbPhoto(cursor.getString(cursor.getColumnIndex(URLTHUMBPHOTO)));
                customerStorage.setiFollowerAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                customerStorage.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                customerStorage.setIsPremium(cursor.getString(cursor.getColumnIndex(ISPREMIUM)));
                customerStorage.setRename(cursor.getString(cursor.getColumnIndex(RENAME)));
                customerStorage.setCreated_date(cursor.getString(cursor.getColumnIndex(CREATED_DATE)));
                customerStorage.setLastTransaction(cursor.getString(cursor.getColumnIndex(LAST_TRANSACTION)));
                // Adding contact to list
                customerList.add(customerStorage);
                Log.d(Tag, "getAll!=0 " + customerStorage.getFollowerID() + " " + customerStorage.getName() + " " + customerStorage.getStatus());
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return customerList;
    }

    /**
     * Looks up a customer by follower id. It returns null when there is no match, and otherwise
     * the object built from the last matching row.
     */
    public MyCustomerStorage getOneRecord(String followerId) {
        open();
        List<MyCustomerStorage> customerList = new ArrayList<MyCustomerStorage>();
        String selectQuery = "SELECT * FROM " + TB_MYCUSTOMER + " WHERE " + ID_FOLLOWER + " = ?;";
        SQLiteDatabase db = this.getWritableDatabase();
        // Stays null when the cursor is empty, and that null is what the caller receives.
        MyCustomerStorage customerStorage = null;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(followerId)});
        if (cursor.moveToFirst()) {
            // Each pass replaces customerStorage, so when the id occurs more than once, only the
            // last row read is returned.
            do {
                customerStorage = new MyCustomerStorage();
                customerStorage.setFollowerID(cursor.getString(cursor.getColumnIndex(ID_FOLLOWER)));
                customerStorage.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                customerStorage.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONENUMBER)));
                customerStorage.setUrlPhoto(cursor.getString(cursor.getColumnIndex(URLPHOTO)));
                customerStorage.setUrlThumbPhoto(cursor.getString(cursor.getColumnIndex(URLTHUMBPHOTO)));
                customerStorage.setiFollowerAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                customerStorage.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                customerStorage.setIsPremium(cursor.getString(cursor.getColumnIndex(ISPREMIUM)));
                customerStorage.setRename(cursor.getString(cursor.getColumnIndex(RENAME)));
                customerStorage.setCreated_date(cursor.getString(cursor.getColumnIndex(CREATED_DATE)));
                customerStorage.setLastTransaction(cursor.getString(cursor.getColumnIndex(LAST_TRANSACTION)));
                // Adding contact to list
                customerList.add(customerStorage);
                Log.d(Tag, "getAll!=0 " + customerStorage.getFollowerID() + " " + customerStorage.getName() + " " + customerStorage.getStatus());
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();

        return customerStorage;
    }

    // Get Data by Name
    public List<MyCustomerStorage> searchByName(String name, String status) {
        // Runs selectQuery2, which filters on the exact status text and on a username that begins
        // with the given text. The rename column is not searched.
        open();
        List<MyCustomerStorage> customerList = new ArrayList<MyCustomerStorage>();
        String selectQuery = "SELECT * FROM " + TB_MYCUSTOMER + " WHERE " + RENAME + " LIKE  '" + name + "%' OR " + NAME + " LIKE  '" + name + "%'";
        // With both values bound, LIKE matches a prefix without regard to ASCII case, so "ab"
        // matches "abc" and "ABX". A % or _ inside name still acts as a wildcard.
        String selectQuery2 = "SELECT * FROM " + TB_MYCUSTOMER + " WHERE " + STATUS + " =  ? AND " + NAME + " LIKE  ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery2, new String[]{String.valueOf(status), name + "%"});
        Log.d(Tag, "search Cursor " + cursor);
        if (cursor.moveToFirst()) {
            do {
                MyCustomerStorage customerStorage = new MyCustomerStorage();
                customerStorage.setFollowerID(cursor.getString(cursor.getColumnIndex(ID_FOLLOWER)));
                customerStorage.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                customerStorage.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONENUMBER)));
                customerStorage.setUrlPhoto(cursor.getString(cursor.getColumnIndex(URLPHOTO)));
                customerStorage.setUrlThumbPhoto(cursor.getString(cursor.getColumnIndex(URLTHUMBPHOTO)));
                customerStorage.setiFollowerAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                customerStorage.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                customerStorage.setIsPremium(cursor.getString(cursor.getColumnIndex(ISPREMIUM)));
                customerStorage.setRename(cursor.getString(cursor.getColumnIndex(RENAME)));
                customerStorage.setCreated_date(cursor.getString(cursor.getColumnIndex(CREATED_DATE)));
                customerStorage.setLastTransaction(cursor.getString(cursor.getColumnIndex(LAST_TRANSACTION)));
                // Adding contact to list
                customerList.add(customerStorage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return customerList;
    }

    /**
     * Prefix search on username limited to status '0' or '1', the values that
     * updateStatusToCustomer and updateStatusToFavorit write. Rows with status '2' or any other
     * value are excluded.
     */
    public List<MyCustomerStorage> searchByNameCombine(String name) {
        open();
        List<MyCustomerStorage> customerList = new ArrayList<MyCustomerStorage>();
        // The status values are fixed text literals here, and only the name prefix is bound as a
        // parameter.
        String selectQuery2 = "SELECT * FROM " + TB_MYCUSTOMER + " WHERE (" + STATUS + " = '0' or " + STATUS + " = '1') AND " + NAME + " LIKE  ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery2, new String[]{name + "%"});
        Log.d(Tag, "search Cursor " + cursor);
        if (cursor.moveToFirst()) {
            do {
                MyCustomerStorage customerStorage = new MyCustomerStorage();
                customerStorage.setFollowerID(cursor.getString(cursor.getColumnIndex(ID_FOLLOWER)));
                customerStorage.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                customerStorage.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONENUMBER)));
                customerStorage.setUrlPhoto(cursor.getString(cursor.getColumnIndex(URLPHOTO)));
                customerStorage.setUrlThumbPhoto(cursor.getString(cursor.getColumnIndex(URLTHUMBPHOTO)));
                customerStorage.setiFollowerAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
                customerStorage.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
                customerStorage.setIsPremium(cursor.getString(cursor.getColumnIndex(ISPREMIUM)));
                customerStorage.setRename(cursor.getString(cursor.getColumnIndex(RENAME)));
                customerStorage.setCreated_date(cursor.getString(cursor.getColumnIndex(CREATED_DATE)));
                customerStorage.setLastTransaction(cursor.getString(cursor.getColumnIndex(LAST_TRANSACTION)));
                // Adding contact to list
                customerList.add(customerStorage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return customerList;
    }

    // check data if data is already or not
    private Boolean checkRecord(String followerId) {
        // Returns true when no customer row has this follower id and false when one or more rows
        // do. insertRecord inserts on true.
        String selectQuery = "SELECT * FROM " + TB_MYCUSTOMER + " WHERE " + ID_FOLLOWER + " = ?;";
        // The readable database is the helper's already open connection, so the connection in use
        // by the caller is not closed.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(followerId)});

        boolean empty = (cursor.getCount() <= 0);
        cursor.close();
        return empty;
    }

    /**
     * Works like checkRecord for the pending table keyed on _id. It returns true when no row
     * exists, and insertPendingCustomer inserts on true.
     */
    private Boolean checkPrivateRecord(String id) {
        String selectQuery = "SELECT * FROM " + TB_PENDINGCUSTOMER + " WHERE " + _ID + " = ?;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        boolean empty = (cursor.getCount() <= 0);
        cursor.close();
        return empty;
    }

    // update to Customers
    public Boolean updateStatusToCustomer(String followerId) {
        // Sets status to "0" for every row with this follower id. It returns true whenever update
        // does not throw, even when no row matched.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(STATUS, "0");
            db.update(TB_MYCUSTOMER, values, ID_FOLLOWER + " = ?", new String[]{String.valueOf(followerId)});
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
    }

    // update to Favorit Customers
    public Boolean updateStatusToFavorit(String followerId) {
        // Sets status to "1" for rows with this follower id. The close() calls do nothing, so the
        // connection stays open, and true is returned whether or not a row changed.
        open();
        try {
            ContentValues values = new ContentValues();
            values.put(STATUS, "1");
            SQLiteDatabase db = this.getWritableDatabase();
            db.update(TB_MYCUSTOMER, values, ID_FOLLOWER + " = ?", new String[]{String.valueOf(followerId)});
            close();
            return true;
        } catch (Exception e) {
            close();
            return false;
        }
    }

    // update to Block
    public Boolean updateStatusToBlock(String followerId) {
        // Sets status to "2", the value that getSortByCreatedDate and searchByNameCombine both
        // exclude.
        open();
        try {
            ContentValues values = new ContentValues();
            values.put(STATUS, "2");
            SQLiteDatabase db = this.getWritableDatabase();
            db.update(TB_MYCUSTOMER, values, ID_FOLLOWER + " = ?", new String[]{String.valueOf(followerId)});
            close();
            return true;
        } catch (Exception e) {
            close();
            return false;
        }
    }

    // update name
    public Boolean updateRename(String name, String followerId) {
        // Writes the given name into the username column, which changes the sort order of
        // getAllRecord and what the searches match. The rename column is left as it was.
        open();
        try {
            ContentValues values = new ContentValues();
            values.put(NAME, name);
            SQLiteDatabase db = this.getWritableDatabase();
            db.update(TB_MYCUSTOMER, values, ID_FOLLOWER + " = ?", new String[]{String.valueOf(followerId)});
            close();
            return true;
        } catch (Exception e) {
            close();
            return false;
        }
    }

    // Delete All
    public void truncateData() {
        // Empties both tables through thisDb, which open() sets just before. The tables themselves
        // remain.
        open();
        thisDb.delete(TB_MYCUSTOMER, null, null);
        thisDb.delete(TB_PENDINGCUSTOMER, null, null);
        Log.d("mycustomerhelper", "truncate table mycustomer");
        Log.d("mycustomerhelper", "truncate table pending");
        close();
    }

    public void truncatePendingData() {
        // Empties only the pending table and then closes the connection.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TB_PENDINGCUSTOMER, null, null);
        Log.d("mycustomerhelper", "truncate table pending");
        db.close();
    }

    // Delete One
    public Boolean deleteOneData(String column, String valueColumn) {
        // The column text is placed into the SQL as written, so it must be a column of the
        // customer table; only the value is bound. This returns true whatever the count, and the
        // connection is not closed.
        SQLiteDatabase db = this.getWritableDatabase();
        // awal holds the number of deleted rows; it is used only in the log line below.
        int awal = db.delete(TB_MYCUSTOMER, column + " = ?", new String[]{String.valueOf(valueColumn)});
        Log.d("commence delete", String.valueOf(awal));
        return true;
    }


}
