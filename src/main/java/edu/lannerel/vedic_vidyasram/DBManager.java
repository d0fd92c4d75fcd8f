/*
 * Wraps the app's SQLite database: open() must run first to create the DatabaseHelper and the
 * writable handle that every other method uses, and close() releases it through the helper. The
 * methods without the My suffix work only on the COUNTRIES table named by
 * DatabaseHelper.TABLE_NAME. The ...My methods take a table name and so serve the other tables,
 * for example counting rows still marked unseen and flagging them as seen.
 */
package edu.lannerel.vedic_vidyasram;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

    private DatabaseHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;

    public DBManager(Context c) {
        context = c;
    }

    /**
     * Returns this so a caller can chain new DBManager(c).open(); until it runs, database is null
     * and every query throws NullPointerException.
     */
    public DBManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public void insert(String name, String desc) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.SUBJECT, name);
        contentValue.put(DatabaseHelper.DESC, desc);
        database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
    }

    /**
     * Leaves the cursor on its first row so callers can read at once; on an empty table
     * moveToFirst just returns false, and the empty cursor is still returned for the caller to
     * close.
     */
    public Cursor fetch() {
        String[] columns = new String[] { DatabaseHelper._ID, DatabaseHelper.SUBJECT, DatabaseHelper.DESC };
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    public Cursor fetchMy(String table_name, String[] columns) {
        Cursor cursor = database.query(table_name, columns, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    /**
     * Keeps rows whose idate is on or after the first day of the month three months back, e.g. run
     * in the fifth month it keeps rows from the first of the second month onward; date() yields
     * YYYY-MM-DD text, so idate values must use that form to compare correctly.
     */
    public Cursor fetchMyRawQuery(String table) {
        String query=String.format("SELECT * FROM "+table+" WHERE idate >= date('now','start of month','-3 month')");

        Cursor cursor = database.rawQuery(query,null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    /**
     * Counts rows whose see column holds the text 'FALSE', the default the schema gives new rows,
     * so the result is the number of rows not yet marked by updateMySee.
     */
    public int getCountMy(String table_name) {
        String countQuery = "SELECT  * from "+ table_name+" WHERE see = 'FALSE'";
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }
    /**
     * MAX returns a single row, so the loop reads one value; an empty table yields a null maximum,
     * and any result not above zero comes back as 0.
     */
    public int getMaxValMy(String table_name,String collumn) {
        int id=0 ;
        String countQuery = "SELECT  MAX(" + collumn+ ") from "+ table_name;
        Cursor cursor = database.rawQuery(countQuery, null);
        if (cursor.moveToFirst()) {

            do {
                id = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        if(id > 0){
            return id ;
        }else{
            return 0;
        }
    }
    public void insertMy(String table_name, ContentValues contentValue) {
        database.insert(table_name, null, contentValue);
    }
    /**
     * Returns the number of rows changed, 0 when no row has that _id.
     */
    public int update(long _id, String name, String desc) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.SUBJECT, name);
        contentValues.put(DatabaseHelper.DESC, desc);
        return database.update(DatabaseHelper.TABLE_NAME, contentValues, DatabaseHelper._ID + " = " + _id, null);
    }
    /**
     * Sets see to 'TRUE' on rows where column_id equals id, passing id as a bound argument, and
     * returns how many rows changed.
     */
    public int updateMySee(String table_name, String column_id,String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.BOLSee, "TRUE");
        return database.update(table_name, contentValues, column_id + " = ?", new String[] { id });
    }
    public void delete(long _id) {
        database.delete(DatabaseHelper.TABLE_NAME, DatabaseHelper._ID + "=" + _id, null);
    }
    /**
     * A null where clause deletes every row while keeping the table itself.
     */
    public void deleteallMy(String table_name) {
        database.delete(table_name,null,null);
    }

}
