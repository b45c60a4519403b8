/*
 * Keeps accounts (username, password and date, all as text) in table ACCOUNT1 of the SQLite
 * database DB_USER2, each row keyed by an auto-incremented id column. A caller builds it with a
 * Context, calls open() so the shared db handle exists, then adds rows with createData and reads
 * single fields back by the row's 0-based position in an unordered query. getidmax() gives the row
 * count that bounds those positions, and updateid and updatecd change a row found by its id. db
 * and context are static, so all instances share one handle and the latest open() replaces it.
 */
package son.paydigital.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database_user {

    // Database Fields
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "username";
    public static final String COLUMN_PASS = "password";
    public static final String COLUMN_DATE = "date";
    /**
     * Static and null until open() runs, so every method except the constructor and open() needs
     * open() first.
     */
    static SQLiteDatabase db;
    // Database info
    private static final String DATABASE_NAME = "DB_USER2";
    private static final String TABLE_ACCOUNT1 = "ACCOUNT1";
    private static final int DATABASE_VERSION = 1;
    // Context of application who uses us.
    private static Context context;
    private OpenHelper openHelper;

    public Database_user(Context context) {
        this.context = context;
    }

    public Database_user open() throws SQLException {
        openHelper = new OpenHelper(context);
        // First use creates the file and runs OpenHelper.onCreate to build the table.
        db = openHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        openHelper.close();
    }

    public void DeleteDb(String name) {
        // Deletes the account whose id equals name; with no match nothing happens.
        db.delete(TABLE_ACCOUNT1, COLUMN_ID + "=?", new String[]{String.valueOf(name)});
    }

    public void DeleteAll() {
        // Clears every account; the autoincrement counter keeps going, so later ids do not restart
        // at 1.
        db.delete(TABLE_ACCOUNT1, null, null);
    }


    public long createData(String name, String passw, String date) {

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, name);
        cv.put(COLUMN_PASS, passw);
        // id is left for SQLite to assign; all three fields are NOT NULL, so a null one makes
        // insert return -1 instead of the new row id.
        cv.put(COLUMN_DATE, date);
        return db.insert(TABLE_ACCOUNT1, null, cv);
    }

    public String getData() {
        String columns[] = new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_PASS, COLUMN_DATE};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int id = cursor.getColumnIndex(COLUMN_ID);
        int name = cursor.getColumnIndex(COLUMN_NAME);
        int pass = cursor.getColumnIndex(COLUMN_PASS);
        int date = cursor.getColumnIndex(COLUMN_DATE);
        String result = "";

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            // Builds one line per account, e.g. id 1, name "a", password "p", date "d" gives " 1 -
            // td:a - cd:p - date:d" plus a newline; an empty table returns "".
            result = result + " " + cursor.getString(id) + " - td:" + cursor.getString(name) + " - cd:" + cursor.getString(pass) + " - date:" + cursor.getString(date) + "\n";

        }
        cursor.close();
        return result;
    }

    public int getidmax() {
        String columns[] = new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_PASS, COLUMN_DATE};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int id = cursor.getColumnIndex(COLUMN_ID);
        // With no rows the position is 0.
        if (!cursor.moveToLast()) {
            cursor.close();
            return 0;
        }
        int maxIdValue = cursor.getInt(id);
        cursor.moveToFirst();
        int position = 1;
        // Steps from the first row until it meets the last row's id, counting as it goes; since id
        // is unique this is the last row, so with ids 2, 3, 8 the result is 3, the row count.
        while (cursor.getInt(id) != maxIdValue) {
            cursor.moveToNext();
            position++;
        }
        cursor.close();
        return position;
    }

    public void updateid(String id, String newid) {
        // Define the updated row content.
        ContentValues updatedValues = new ContentValues();
        // Assign values for each row.
        updatedValues.put(COLUMN_ID, newid);
        String where = COLUMN_ID + "=?";
        db.update(TABLE_ACCOUNT1, updatedValues, where, new String[]{id});
    }

    public String getid(int num) {

        String columns[] = new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_PASS, COLUMN_DATE};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int id = cursor.getColumnIndex(COLUMN_ID);
        // num is 0-based and must be in 0..getidmax() - 1; otherwise the cursor sits on no row and
        // getString throws. gettd, getcd and getdate keep the same rule.
        cursor.moveToPosition(num);
        String result = cursor.getString(id);
        cursor.close();
        return result;
    }

    public String gettd(int num) {

        String columns[] = new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_PASS, COLUMN_DATE};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int name = cursor.getColumnIndex(COLUMN_NAME);
        cursor.moveToPosition(num);
        // gettd returns the username field of that row.
        String result = cursor.getString(name);
        cursor.close();
        return result;
    }

    public String getcd(int num) {
        String columns[] = new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_PASS, COLUMN_DATE};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int pass = cursor.getColumnIndex(COLUMN_PASS);
        cursor.moveToPosition(num);
        // getcd returns the password field of that row.
        String result = cursor.getString(pass);
        cursor.close();
        return result;
    }

    public void updatecd(String id, String passw) {
        // Define the updated row content.
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(COLUMN_PASS, passw);
        String where = COLUMN_ID + "=?";
        // Only the password of the row with this id changes; an unknown id updates no row.
        db.update(TABLE_ACCOUNT1, updatedValues, where, new String[]{id});
    }

    public String getdate(int num) {

        String columns[] = new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_PASS, COLUMN_DATE};
        Cursor cursor = db.query(TABLE_ACCOUNT1, columns, null, null, null, null, null);
        int date = cursor.getColumnIndex(COLUMN_DATE);
        cursor.moveToPosition(num);
        // The date is stored and returned as text, exactly as passed to createData.
        String result = cursor.getString(date);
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
                    + COLUMN_NAME + " TEXT NOT NULL, "
                    + COLUMN_PASS + " TEXT NOT NULL, " + COLUMN_DATE + " TEXT NOT NULL);";
            db.execSQL(sql);
        }

        // Called when DATABASE_VERSION is incremented.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String sql = "DROP TABLE IF EXISTS " + TABLE_ACCOUNT1;
            db.execSQL(sql);
            // Dropping the table removes every account before onCreate builds it again empty.
            onCreate(db);
        }
    }
}
