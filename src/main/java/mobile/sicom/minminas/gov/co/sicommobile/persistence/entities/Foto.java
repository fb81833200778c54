/*
 * Maps one evidence photo to a row of the foto table. The SQLite annotations mark id as the
 * auto-incremented key and path as a stored column, matching the table that SicomDatabase creates.
 */
package mobile.sicom.minminas.gov.co.sicommobile.persistence.entities;

import mobile.sicom.minminas.gov.co.sicommobile.framework.ComtorEntity;
import mobile.sicom.minminas.gov.co.sicommobile.framework.SQLiteAutoincrement;
import mobile.sicom.minminas.gov.co.sicommobile.framework.SQLiteField;
import mobile.sicom.minminas.gov.co.sicommobile.framework.SQLiteKey;
import mobile.sicom.minminas.gov.co.sicommobile.framework.SQLiteTable;

/**
 * Foto de evidencia guardada en la tabla foto.
 */
@SQLiteTable(tableName = "foto")
public class Foto implements ComtorEntity {

    @SQLiteKey
    @SQLiteAutoincrement
    @SQLiteField
    private long id;

    @SQLiteField
    private String path;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the key as text, so id 7 gives "7"; a Foto whose id was never set gives "0".
     */
    @Override
    public String getKeyValue() {
        return String.valueOf(id);
    }
}
