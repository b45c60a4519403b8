/*
 * Keeps pairs of text values, chuyende and code, in table ACCOUNT1 of its own SQLite database
 * named hobby, each row keyed by an auto-incremented _id. A caller builds it with a Context, calls
 * open() so the db handle exists, and only then inserts, deletes or reads rows. Reads run an
 * unordered query over the whole table and pick a row by its 0-based position, so getidmax() (the
 * row count) is what bounds those positions. db and context are static, so every instance shares
 * one handle, and the most recent open() replaces it for all.
 */
package son.paydigital.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database_hobby {

    // Database Fields
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_CD = "chuyende";

    public static final String COLUMN_CODE = "code";


    /**
     * Static and null until open() runs; every instance reads and writes through this one handle.
     */
    static SQLiteDatabase db;

    // Database info
    private static final String DATABASE_NAME = "hobby";
    private static final String TABLE_ACCOUNT1 = "ACCOUNT1";
    private static final int DATABASE_VERSION = 1;

    // Context of application who uses us.
    private static Context context;


    private OpenHelper openHelper;

    public Database_hobby(Context context) {
        this.context = context;
    }

    public Database_hobby open() throws SQLException {
        openHelper = new OpenHelper(context);
        // The database file and its table are created here on first use, through
        // OpenHelper.onCreate.
        db = openHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        openHelper.close();
    }

    public void DeleteDb(String name) {
        // Removes the row whose _id equals name; a name with no matching row deletes nothing.
        db.delete(TABLE_ACCOUNT1, COLUMN_ID + "=?", new String[]{String.valueOf(name)});
    }

    public void DeleteAll() {

        // Null where-clause and arguments delete every row; the autoincrement counter is kept, so
        // new rows get higher ids than the deleted ones.
        db.delete(TABLE_ACCOUNT1, null, null);
    }


    public long createData(String chuyende, String code) {

        ContentValues cv = new ContentValues();
        // Both columns are NOT NULL, so a null chuyende or code makes insert return -1 rather than
        // the new row id.
        cv.put(COLUMN_CD, chuyende);
        cv.put(COLUMN_CODE, code);
        return db.insert(TABLE_ACCOUNT1, null, cv);
    }

    public String getData() {
        String columns[] = new String[]{COLUMN_ID, COLUMN_CD, COLUMN_CODE};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int id = cursor.getColumnIndex(COLUMN_ID);
        int cd = cursor.getColumnIndex(COLUMN_CD);
        int code = cursor.getColumnIndex(COLUMN_CODE);
        String result = "";

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            // One line per row, e.g. id 2, chuyende "a", code "b" gives " 2 - cd:a - item:b" plus
            // a newline; with no rows the result is "".
            result = result + " " + cursor.getString(id) + " - cd:" + cursor.getString(cd) + " - item:" + cursor.getString(code) + "\n";

        }
        cursor.close();
        return result;
    }

    public int getidmax() {
        String columns[] = new String[]{COLUMN_ID, COLUMN_CD, COLUMN_CODE};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int id = cursor.getColumnIndex(COLUMN_ID);


        // moveToLast fails only on an empty result, which counts as 0 rows.
        if (!cursor.moveToLast()) {
            cursor.close();
            return 0;
        }
        int maxIdValue = cursor.getInt(id);
        cursor.moveToFirst();
        int position = 1;
        // Counts rows from the first until the one carrying the last row's _id; because _id is
        // unique, that is the last row and the count is the table size, e.g. ids 4, 7, 9 give 3.
        while (cursor.getInt(id) != maxIdValue) {
            cursor.moveToNext();
            position++;
        }
        cursor.close();
        return position;
    }

    public void updateid(String id, String count) {
        // Define the updated row content.
        ContentValues updatedValues = new ContentValues();
        // Assign values for each row.
        updatedValues.put(COLUMN_ID, count);
        String where = COLUMN_ID + "=?";
        db.update(TABLE_ACCOUNT1, updatedValues, where, new String[]{id});
    }

    public String getid(int num) {

        String columns[] = new String[]{COLUMN_ID, COLUMN_CD, COLUMN_CODE};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int id = cursor.getColumnIndex(COLUMN_ID);
        // num is 0-based and must lie in 0..getidmax() - 1; any other value leaves the cursor on
        // no row and getString throws. getcd and getcode keep the same rule.
        cursor.moveToPosition(num);
        String result = cursor.getString(id);
        cursor.close();
        return result;
    }

    public String getcd(int num) {

        String columns[] = new String[]{COLUMN_ID, COLUMN_CD, COLUMN_CODE};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int cd = cursor.getColumnIndex(COLUMN_CD);
        cursor.moveToPosition(num);
        String result = cursor.getString(cd);
        cursor.close();
        return result;
    }

    public String getcode(int num) {
        String columns[] = new String[]{COLUMN_ID, COLUMN_CD, COLUMN_CODE};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int code = cursor.getColumnIndex(COLUMN_CODE);
        cursor.moveToPosition(num);
        String result = cursor.getString(code);
        cursor.close();
        return result;
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        // Called when no database exists in disk and the helper class needs
        // to create a new one.
        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + TABLE_ACCOUNT1 + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_CD + " TEXT NOT NULL, " + COLUMN_CODE + " TEXT NOT NULL);";
            db.execSQL(sql);
        }

        // Called when DATABASE_VERSION is incremented.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String sql = "DROP TABLE IF EXISTS " + TABLE_ACCOUNT1;
            db.execSQL(sql);
            // The drop deletes all stored pairs, so every upgrade starts from an empty table.
            onCreate(db);

        }
    }
}
