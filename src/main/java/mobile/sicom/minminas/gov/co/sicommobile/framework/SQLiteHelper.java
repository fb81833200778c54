/*
 * Opens a SQLite database through the platform helper, creating one usuario table with an integer
 * login column on first creation and leaving the schema as is on upgrade.
 */
package mobile.sicom.minminas.gov.co.sicommobile.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE usuario ( login INTEGER )");
    }

    /**
     * A version increase changes no tables here, so an existing database keeps its old schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
