/*
 * Does the same job as Order_db on the same "dbbambi" file and table names, but with a narrower
 * layout: headers lack rtotal, and details lack id_cat and satuan. It covers header insert,
 * update, delete and lookups, batch detail inserts inside one transaction, the next hcode as max
 * plus one, and detail reads by header. Every getter reads columns by position, so the indexes
 * here only hold when this class's onCreate created the tables. With IF NOT EXISTS, whichever
 * helper ran first fixes the columns.
 */
package com.eldatec.bambi_app.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class oinsert_sqlite extends SQLiteOpenHelper {

    /**
     * Shared with Order_db, so both classes open one database file.
     */
    private static final String DATABASE_NAME = "dbbambi";
    private static final int DATABASE_VERSION = 1;

    // table header order
    private static final String tbl_horder = "tbl_horder";
    /**
     * Serves as the header key and, through fk_header below, as the detail column that points back
     * to it.
     */
    public static final String id_header = "hcode";
    public static final String cust_nama = "cnama";
    public static final String cust_alamat = "alamat";
    public static final String so_date = "sodate";
    public static final String ship_date = "shipdate";
    public static final String due_date = "duedate";
    public static final String flag = "status";

    // table detail order
    private static final String tbl_dorder = "tbl_detail";
    public static final String fk_header = "hcode";
    public static final String id_detail = "dcode";
    public static final String part_id = "partId";
    public static final String partname = "partName";
    public static final String harga = "dharga";
    public static final String qty = "dqty";
    public static final String disc = "disc";
    public static final String amount = "damount";
    public oinsert_sqlite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION); // buat database
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The getters read these header positions: 0 hcode, 1 cnama, 2 alamat, 3 sodate, 4
        // shipdate, 5 duedate, 6 status.
        String CREATE_TABLE_HEADERORDER = "CREATE TABLE if not exists " + tbl_horder + "(" + id_header + " INTEGER PRIMARY KEY," + cust_nama + " TEXT,"
                + cust_alamat + " TEXT," + so_date + " TEXT ," + ship_date + " TEXT ," + due_date + " TEXT ,"
                + flag + " INTEGER DEFAULT 0)";

        db.execSQL(CREATE_TABLE_HEADERORDER);

        // Detail positions are 0 dcode, 1 hcode, 2 partId, 3 partName, 4 dharga, 5 dqty, 6 disc, 7
        // damount.
        String CREATE_TABLE_DETAILORDER = "CREATE TABLE if not exists " + tbl_dorder + "(" + id_detail + " INTEGER PRIMARY KEY, " + fk_header + " INTEGER DEFAULT 0, "
                + part_id + " TEXT," + partname + " TEXT," + harga + " REAL ,"
                + qty + " INTEGER ," + disc + " REAL ," + amount + " REAL )";

        db.execSQL(CREATE_TABLE_DETAILORDER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With IF NOT EXISTS, this only creates missing tables, and existing columns stay as they
        // are.
        onCreate(db);
    }

    // insert
    public long insert(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the new rowid, or -1 when the insert fails; when no hcode is supplied, that
        // rowid becomes the hcode.
        long id = db.insert(tbl_horder, null, values);
        Log.e("id insert", String.valueOf(id));
        db.close(); // Closing database connection
        return id;
    }

    // update header order_db
    public int update(ContentValues values, String where, String[] whereArgs)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows changed; a null where clause updates every header.
        int id = db.update(tbl_horder, values, where, whereArgs);
        db.close(); // Closing database connection
        return id;
    }

    // delete header order
    public int delete(String where, String[] whereArgs)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes headers only, leaves their detail rows, keeps the connection open and returns
        // the deleted row count.
        int id = db.delete(tbl_horder, where, whereArgs);
        return id;
    }

    // get Horder db
    public Map<String, String> getHorder()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the first status-0 header is mapped, and the result is null when none exists.
        String myQuery = "select * from " + tbl_horder + " where status = ?";
        Cursor cursor = db.rawQuery(myQuery, new String[] {"0"});
        Map<String, String> posting = null;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            posting = new HashMap<>();
            posting.put(id_header,cursor.getString(0));
            posting.put(cust_nama, cursor.getString(1));
            posting.put(cust_alamat, cursor.getString(2));
            posting.put(so_date, cursor.getString(3));
            posting.put(ship_date, cursor.getString(4));
            posting.put(due_date, cursor.getString(5));
            // status sits at index 6 in this layout, one position before where Order_db keeps it.
            posting.put(flag, cursor.getString(6));
        }
        cursor.close();
        return posting;
    }

    // get header order by id
    public Map<String, String> getHorder2(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        // hcode is the primary key, so the cursor holds at most one row.
        String myQuery = "select * from " + tbl_horder + " where "+ id_header +" = ?";
        Cursor cursor = db.rawQuery(myQuery, new String[] {String.valueOf(id)});
        Map<String, String> posting = null;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            posting = new HashMap<>();
            posting.put(id_header,cursor.getString(0));
            posting.put(cust_nama, cursor.getString(1));
            posting.put(cust_alamat, cursor.getString(2));
            posting.put(so_date, cursor.getString(3));
            posting.put(ship_date, cursor.getString(4));
            posting.put(due_date, cursor.getString(5));
            posting.put(flag, cursor.getString(6));
        }
        cursor.close();
        return posting;
    }

    // Get Id Header
    public int getHeaderID()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String myQuery = "select * from " + tbl_horder + " where status = ?";
        Cursor cursor = db.rawQuery(myQuery, new String[] {"0"});
        // Returns the first status-0 hcode, or 0 when none exists.
        int id = 0;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    // insert detail order_db
    public boolean dinsert_batch(List<order_barang> barang, long id_header) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Inserts become permanent only if the loop ends and setTransactionSuccessful runs. An
        // exception leaves that call unmade, so endTransaction rolls back every row of this call.
        // An empty list returns false.
        database.beginTransaction();
        boolean result = false;

        try {
            for (order_barang row : barang) {
                ContentValues contentValues = new ContentValues();
                // id_header is the long parameter here, which hides the constant of the same name.
                contentValues.put(fk_header, id_header);
                contentValues.put(part_id, row.getPartid());
                contentValues.put(partname, row.getPartname());
                contentValues.put(harga, row.getPrice());
                contentValues.put(qty, row.getQty());
                contentValues.put(disc, row.getDisc());
                contentValues.put(amount, row.getDamount());
                database.insert(tbl_dorder, null, contentValues);
                result = true;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            database.endTransaction();
        }

        database.close();
        return result;
    }


    // get header id fordetail
    public int getidheader()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // The aggregate gives one row even for an empty table; a highest hcode of 12 yields 13.
        String myQuery = "select max(" + id_header + " ) from " + tbl_horder;
        Cursor cursor = db.rawQuery(myQuery, null);
        int id = 0;

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()){
                id = cursor.getInt(0);
            }
            id = id + 1;
        }
        cursor.close();
        return id;
    }

    // get all order
    public List<order_barang> getAllorder(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String myQuery = "select * from " + tbl_dorder + " where " + fk_header + " = ?";
        Cursor cursor = db.rawQuery(myQuery, new String[] {String.valueOf(id)});

        List<order_barang> posting = null;
        // Returns null instead of an empty list when the header has no detail rows.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            posting = new ArrayList<>();

            do{
                order_barang row = new order_barang();
                // Indexes 2 to 7 match this class's detail layout, which differs from Order_db's
                // layout, where partName is at 4.
                row.setPartid(cursor.getString(2));
                row.setPartname(cursor.getString(3));
                row.setPrice(cursor.getDouble(4));
                row.setQty(cursor.getInt(5));
                row.setDisc(cursor.getDouble(6));
                row.setDamount(cursor.getDouble(7));

                posting.add(row);
            }while(cursor.moveToNext());

        }
        cursor.close();
        return posting;
    }


}
