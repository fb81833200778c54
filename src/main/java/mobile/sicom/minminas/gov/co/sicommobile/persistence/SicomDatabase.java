/*
 * Defines the local SQLite database sicom.db and its one table, foto, through the schema hooks of
 * ComtorSQLiteOpenHelper.
 */
package mobile.sicom.minminas.gov.co.sicommobile.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import mobile.sicom.minminas.gov.co.sicommobile.framework.ComtorSQLiteOpenHelper;

/**
 * Base de datos del aplicativo.
 */
public class SicomDatabase extends ComtorSQLiteOpenHelper {

    private static final String DATABASE_NAME = "sicom.db";
    private static final int DATABASE_VERSION = 1;

    public SicomDatabase(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    public void createAllTables(SQLiteDatabase db) {
        // The columns match Foto's id and path fields; IF NOT EXISTS makes a repeated call leave
        // an existing table and its rows alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS foto ( id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT )");
    }

    @Override
    public void deleteAllTables(SQLiteDatabase db) {
        // Drops the same table; IF EXISTS avoids an error when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS foto");
    }

    @Override
    public void alterTables(SQLiteDatabase db) {
    }
}
