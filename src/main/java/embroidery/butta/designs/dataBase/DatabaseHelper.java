/*
 * Stores favourite embroidery designs in a local SQLite database, one row per design with a name,
 * a full URL and a thumbnail URL. onCreate creates nothing, so CreateEmbroideryList must run
 * before the insert, check and delete methods touch the favourites table. That method uses IF NOT
 * EXISTS, so it can be called again without error.
 */
package embroidery.butta.designs.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String LOG = "DatabaseHelper";
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "embroidery_db";

    SQLiteDatabase database;
    public String queryMaster, queryCity;

    public static final String TABLE_NAME = "EmbroideryVersion",
            TABLENAME = "TableName", VERSION = "Version", ID = "Id";
    public static final String TABLE_EMBROIDERY = "embroidery_mst";

    /**
     * Only builds the CREATE statement for the version table into queryMaster; nothing in this
     * method executes it.
     */
    public void CreateMasterTable() {
        queryMaster = "CREATE TABLE " + TABLE_NAME + "(" + ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + TABLENAME
                + " VARCHAR NOT NULL," + VERSION + " INTEGER NOT NULL )";
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    public void CreateEmbroideryList() throws Exception {
        SQLiteDatabase database;
        // Any failure opening the writable database reaches the caller unchanged.
        try {
            database = this.getWritableDatabase();
        } catch (Exception e) {
            throw e;
        }

        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EMBROIDERY
                + "(id  INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR NOT NULL,url VARCHAR NOT NULL,thumburl VARCHAR NOT NULL)");

    }

    /**
     * Names are not unique, so this removes every row whose name matches.
     */
    public void DeleteFav(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_EMBROIDERY, "name= ?", new String[]{name});
    }

    /**
     * Returns true when at least one row has this name; the cursor is closed before the result is
     * returned.
     */
    public boolean checkIfImageExistInFavourite(String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(
                "SELECT * From " + TABLE_EMBROIDERY + " WHERE name = ?", new String[]{name});
        int count = c.getCount();
        c.close();
        return count > 0;
    }

    /**
     * Adds a new row even when the name is already stored, so the same design can appear more than
     * once.
     */
    public void insertFavourite(String name, String url, String thumbUrl) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();

        values.put("name", name);
        values.put("url", url);
        values.put("thumburl", thumbUrl);

        db.insert(TABLE_EMBROIDERY, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Both tables are dropped and onCreate recreates neither, so the favourites table returns
        // only on the next CreateEmbroideryList call.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_EMBROIDERY);
        onCreate(sqLiteDatabase);

    }

}
