/*
 * Exercises the annotation-driven SQLite mapper through SicomDatabase on Robolectric's SQLite.
 * Inserting writes the generated key back into the entity, and find and findAll read rows by key.
 * Updates and deletes go through the same entity, and conditional finds and raw SQL work on the
 * mapped table. The nested Placa entity covers an int key stored in a column named apart from its
 * field, and the last test opens SQLiteHelper's own database.
 */
package mobile.sicom.minminas.gov.co.sicommobile.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

import mobile.sicom.minminas.gov.co.sicommobile.persistence.SicomDatabase;
import mobile.sicom.minminas.gov.co.sicommobile.persistence.entities.Foto;

@RunWith(RobolectricTestRunner.class)
public class ComtorSQLiteOpenHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SicomDatabase db = new SicomDatabase(context);

    /** An entity whose int autoincrement key has a column name of its own. */
    @SQLiteTable(tableName = "placa")
    public static class Placa implements ComtorEntity {

        @SQLiteKey
        @SQLiteAutoincrement
        @SQLiteField(columnName = "_id")
        private int id;

        @SQLiteField
        private String numero;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        @Override
        public String getKeyValue() {
            return String.valueOf(id);
        }
    }

    private Foto insertar(String path) {
        Foto foto = new Foto();
        foto.setPath(path);
        db.insertVo(foto);
        return foto;
    }

    @Test
    public void insertFindUpdateAndDeleteAnEntity() {
        Foto primera = insertar("/fotos/1.jpg");
        Foto segunda = insertar("/fotos/2.jpg");
        assertTrue(primera.getId() > 0);
        // Keys come from autoincrement, so two inserts in a row differ by one. The test only
        // requires the first key to be positive.
        assertEquals(primera.getId() + 1, segunda.getId());

        assertEquals("/fotos/2.jpg", db.find(Foto.class, segunda.getKeyValue()).getPath());
        // A key with no row gives null, not an exception.
        assertNull(db.find(Foto.class, "999"));

        segunda.setPath("/fotos/2b.jpg");
        db.updateVo(segunda);
        assertEquals("/fotos/2b.jpg", db.find(Foto.class, segunda.getKeyValue()).getPath());

        db.deleteVo(primera);
        assertNull(db.find(Foto.class, primera.getKeyValue()));
        assertEquals(1, db.findAll(Foto.class).size());
    }

    @Test
    public void findsWithConditionsAndRunsStatements() {
        insertar("/fotos/a.jpg");
        insertar("/fotos/b.jpg");
        insertar("/otras/c.jpg");

        // The ? is bound from the array. The test expects matches in insertion order, so the
        // second one is b.jpg.
        LinkedList<Foto> fotos = db.findAllWithConditionals(Foto.class, "path LIKE ?", new String[] {"/fotos/%"});
        assertEquals(2, fotos.size());
        assertEquals("/fotos/b.jpg", fotos.get(1).getPath());

        // The statement runs as written. Since findAll(Foto) sees the deletion, foto is the table
        // that the Foto entity maps to.
        db.executeSQL("DELETE FROM foto WHERE path LIKE '/fotos/%'");
        assertEquals("/otras/c.jpg", db.findAll(Foto.class).getFirst().getPath());
    }

    @Test
    public void mapsAnIntKeyUnderItsOwnColumnName() {
        // The test creates this table itself, which would fail if SicomDatabase had already made
        // it. Its _id column is the name given in the SQLiteField annotation.
        db.executeSQL("CREATE TABLE placa ( _id INTEGER PRIMARY KEY AUTOINCREMENT, numero TEXT )");
        Placa placa = new Placa();
        placa.setNumero("ABC123");
        db.insertVo(placa);
        // The first row of a new AUTOINCREMENT table gets key 1, and insertVo stores it back into
        // the int field.
        assertEquals(1, placa.getId());

        assertEquals("ABC123", db.find(Placa.class, "1").getNumero());
        assertEquals(1, db.findAll(Placa.class).size());
        assertEquals(1, db.findAll(Placa.class).getFirst().getId());
    }

    @Test
    public void sqliteHelperCreatesTheUserTable() {
        SQLiteDatabase usuarios = new SQLiteHelper(context, "usuarios.db", null, 1).getWritableDatabase();
        // The bound Object 1 is stored in login and reads back as int 1.
        usuarios.execSQL("INSERT INTO usuario (login) VALUES (?)", new Object[] {1});
        Cursor cursor = usuarios.rawQuery("SELECT login FROM usuario", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }
}
