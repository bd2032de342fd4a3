/*
 * Stores sales orders in the SQLite file "dbbambi", with header rows in tbl_horder and detail rows
 * in tbl_detail joined through the shared hcode column. Writers take caller-built ContentValues
 * and where clauses, or build detail rows from order_barang objects inside one transaction.
 * Readers pick columns by position, so every getter depends on the column order fixed in onCreate.
 * getHorder and getHeaderID look up headers with status 0, and getidheader proposes the next hcode
 * as max plus one. oinsert_sqlite opens the same file and table names with fewer columns, and
 * CREATE TABLE IF NOT EXISTS keeps whichever layout was created first.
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

public class Order_db extends SQLiteOpenHelper {

    /**
     * Same file name and version as oinsert_sqlite, so both helpers read and write one database.
     */
    private static final String DATABASE_NAME = "dbbambi";
    private static final int DATABASE_VERSION = 1;

    // table header order
    private static final String tbl_horder = "tbl_horder";
    /**
     * The header key and the detail foreign key (fk_header) are both the column "hcode", so one
     * ContentValues key serves either table.
     */
    public static final String id_header = "hcode";
    public static final String cust_nama = "cnama";
    public static final String cust_alamat = "alamat";
    public static final String so_date = "sodate";
    public static final String ship_date = "shipdate";
    public static final String due_date = "duedate";
    public static final String total_review = "rtotal";
    public static final String flag = "status";

    // table detail order
    private static final String tbl_dorder = "tbl_detail";
    public static final String fk_header = "hcode";
    public static final String id_detail = "dcode";
    public static final String part_id = "partId";
    public static final String cat_id = "id_cat";
    public static final String partname = "partName";
    public static final String harga = "dharga";
    public static final String qty = "dqty";
    public static final String satuan = "satuan";
    public static final String disc = "disc";
    public static final String amount = "damount";
    /**
     * The database file is opened or created lazily on the first getReadableDatabase or
     * getWritableDatabase call, and that is when onCreate runs.
     */
    public Order_db(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION); // buat database
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The getters read these column positions by index: 0 hcode, 1 cnama, 2 alamat, 3 sodate,
        // 4 shipdate, 5 duedate, 6 rtotal, 7 status.
        String CREATE_TABLE_HEADERORDER = "CREATE TABLE if not exists " + tbl_horder + "(" + id_header + " INTEGER PRIMARY KEY," + cust_nama + " TEXT,"
                + cust_alamat + " TEXT," + so_date + " TEXT ," + ship_date + " TEXT ," + due_date + " TEXT ,"
                + total_review + " INTEGER DEFAULT 0 ," + flag + " INTEGER DEFAULT 0)";

        db.execSQL(CREATE_TABLE_HEADERORDER);

        // Detail positions are 0 dcode, 1 hcode, 2 partId, 3 id_cat, 4 partName, 5 dharga, 6 dqty,
        // 7 satuan, 8 disc, 9 damount; hcode defaults to 0 when a row is inserted without it.
        String CREATE_TABLE_DETAILORDER = "CREATE TABLE if not exists " + tbl_dorder + "(" + id_detail + " INTEGER PRIMARY KEY, " + fk_header + " INTEGER DEFAULT 0, "
                + part_id + " TEXT," + cat_id + " TEXT," + partname + " TEXT," + harga + " REAL ,"
                + qty + " INTEGER ," + satuan + " TEXT ," + disc + " REAL ," + amount + " REAL )";

        db.execSQL(CREATE_TABLE_DETAILORDER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both CREATE statements use IF NOT EXISTS, so rerunning onCreate only adds a missing
        // table and leaves existing columns unchanged.
        onCreate(db);
    }

    // insert header order
    public long insert(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLiteDatabase.insert returns the new rowid, or -1 on failure; when no hcode is
        // supplied, that rowid becomes the hcode.
        long id = db.insert(tbl_horder, null, values);
        Log.e("id header insert", String.valueOf(id));
        db.close(); // Closing database connection
        return id;
    }

    // Insert detail order
    public long dinsert(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        long id = db.insert(tbl_dorder, null, values);
        Log.e("id detail insert", String.valueOf(id));
        db.close(); // Closing database connection
        return id;
    }
    // update header order_db
    public int update(ContentValues values, String where, String[] whereArgs)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The returned value is the count of rows changed, not an id; a null where clause updates
        // every header.
        int id = db.update(tbl_horder, values, where, whereArgs);
        db.close(); // Closing database connection
        return id;
    }

    //update detail order
    public int dupdate(ContentValues values, String where, String[] whereArgs)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int id = db.update(tbl_dorder, values, where, whereArgs);
        db.close();
        return id;
    }

    // delete header order
    public int delete_header(String where, String[] whereArgs)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the count of deleted headers. Detail rows with the same hcode are not removed,
        // and this connection is left open.
        int id = db.delete(tbl_horder, where, whereArgs);
        return id;

    }

    // delete detail order
    public int delete(String where, String[] whereArgs)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes from tbl_detail only; a null where clause clears the whole table.
        int id = db.delete(tbl_dorder, where, whereArgs);
        return id;

    }


    // get Horder db
    public Map<String, String> getHorder()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the first row with status 0 is returned, and the result is null when there is none.
        String myQuery = "select * from " + tbl_horder + " where status = ?";
        Cursor cursor = db.rawQuery(myQuery, new String[] {"0"});
        Map<String, String> posting = null;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            posting = new HashMap<>();
            // getString returns INTEGER columns such as hcode and status as their decimal text.
            posting.put(id_header,cursor.getString(0));
            posting.put(cust_nama, cursor.getString(1));
            posting.put(cust_alamat, cursor.getString(2));
            posting.put(so_date, cursor.getString(3));
            posting.put(ship_date, cursor.getString(4));
            posting.put(due_date, cursor.getString(5));
            posting.put(total_review, cursor.getString(6));
            posting.put(flag, cursor.getString(7));
        }
        cursor.close();
        return posting;
    }

    // get first header
    public Map<String, String> gettoporder()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Without ORDER BY, SQLite decides which header comes first; the result is null when the
        // table is empty.
        String myQuery = "select * from " + tbl_horder + " limit 1";
        Cursor cursor = db.rawQuery(myQuery, null);
        Map<String, String> posting = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            posting = new HashMap<>();
            posting.put(id_header,cursor.getString(0));
            // Only hcode and rtotal are filled, so all other keys are absent from the map.
            posting.put(total_review, cursor.getString(6));
        }
        cursor.close();
        return posting;
    }


    // get detail order_db
    public List<Map<String, String>> getdshow(String cat_id2){
        SQLiteDatabase db = this.getReadableDatabase();
        // Unlike the header getters, this returns an empty list rather than null when no row
        // matches.
        List<Map<String, String>> detil = new ArrayList<>();

        // Rows match on id_cat, and partName, dharga and damount are not copied into the maps.
        String myQuery = "select * from " + tbl_dorder + " where id_cat = ?";
        Cursor cursor = db.rawQuery(myQuery, new String[] {cat_id2});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                Map<String, String> posting = new HashMap<>();
                posting.put(fk_header,cursor.getString(1));
                posting.put(id_detail,cursor.getString(0));
                posting.put(part_id,cursor.getString(2));
                posting.put(cat_id,cursor.getString(3));
                posting.put(qty,cursor.getString(6));
                posting.put(satuan,cursor.getString(7));
                posting.put(disc,cursor.getString(8));

                detil.add(posting);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return detil;
    }

    // get header order by id
    public Map<String, String> getHorder2(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        // hcode is the primary key, so at most one row matches.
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
            posting.put(total_review, cursor.getString(6));
            posting.put(flag, cursor.getString(7));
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
        // Returns the hcode of the first status-0 header, or 0 when no header has status 0.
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
        // The transaction commits only if setTransactionSuccessful runs. An exception skips that
        // call, and endTransaction then rolls back every insert made here. result becomes true
        // once any row is processed, so an empty list commits nothing and returns false.
        database.beginTransaction();
        boolean result = false;

        try {
            for (order_barang row : barang) {
                ContentValues contentValues = new ContentValues();
                // Here id_header is the long parameter, which hides the column-name constant of
                // the same name. id_cat is not set, so these rows hold NULL there.
                contentValues.put(fk_header, id_header);
                contentValues.put(part_id, row.getPartid());

                contentValues.put(partname, row.getPartname());
                contentValues.put(harga, row.getPrice());
                contentValues.put(qty, row.getQty());
                contentValues.put(satuan, row.getSatuan());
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
        // MAX over the whole table yields one row even when the table is empty; with a highest
        // hcode of 7, this returns 8.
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
    public List<add_barang> getAlldorder(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String myQuery = "select * from " + tbl_dorder + " where " + fk_header + " = ?";
        Cursor cursor = db.rawQuery(myQuery, new String[] {String.valueOf(id)});

        // Returns null, not an empty list, when the header has no detail rows; damount is not
        // read.
        List<add_barang> posting = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            posting = new ArrayList<>();

            do{
                add_barang add = new add_barang();
                // Indexes 2, 4, 5, 6, 7 and 8 follow the detail layout from onCreate.
                add.setPartid(cursor.getString(2));
                add.setPartname(cursor.getString(4));
                add.setHarga(cursor.getDouble(5));
                add.setQty(cursor.getInt(6));
                add.setSatuan(cursor.getString(7));
                add.setDisc(cursor.getDouble(8));

                posting.add(add);
            }while(cursor.moveToNext());

        }
        cursor.close();
        return posting;
    }

    // get all order
    public List<order_barang> getAllorder(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String myQuery = "select * from " + tbl_dorder + " where " + fk_header + " = ?";
        Cursor cursor = db.rawQuery(myQuery, new String[] {String.valueOf(id)});

        // Returns null when no detail row matches; satuan is not read.
        List<order_barang> posting = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            posting = new ArrayList<>();

            do{
                order_barang row = new order_barang();
                row.setPartid(cursor.getString(2));
                // Indexes follow this class's detail layout: 4 partName, 5 dharga, 6 dqty, 8 disc,
                // 9 damount.
                row.setPartname(cursor.getString(4));
                row.setPrice(cursor.getDouble(5));
                row.setQty(cursor.getInt(6));
                row.setDisc(cursor.getDouble(8));
                row.setDamount(cursor.getDouble(9));

                posting.add(row);
            }while(cursor.moveToNext());

        }
        cursor.close();
        return posting;
    }

    /**
     * Counts a header's detail rows by loading them all and taking getCount; the result is 0 when
     * there are none.
     */
    public int countAllorder(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String myQuery = "select * from " + tbl_dorder + " where " + fk_header + " = ?";
        Cursor cursor = db.rawQuery(myQuery, new String[] {String.valueOf(id)});
        int pos = 0;

        if (cursor != null) {
            pos = cursor.getCount();
            cursor.close();
        }
        return pos;
    }


}
