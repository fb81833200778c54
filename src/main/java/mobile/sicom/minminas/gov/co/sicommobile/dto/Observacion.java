/*
 * Carries one observation row with its agent name, user name and date, each filled by Jackson from
 * the upper-case JSON key declared on its field.
 */
package mobile.sicom.minminas.gov.co.sicommobile.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Observación de una instalación, leída de OBSERVACIONES.
 */
public class Observacion implements Serializable {

    @JsonProperty("AGE_NOMBRE")
    private String agenteNombre;

    @JsonProperty("USU_NOMBRE")
    private String usuarioNombre;

    /**
     * By default Jackson reads a numeric FECHA as epoch milliseconds, so 1583409600000 becomes
     * 2020-03-05 12:00 UTC.
     */
    @JsonProperty("FECHA")
    private Date fecha;

    public String getAgenteNombre() {
        return agenteNombre;
    }

    public void setAgenteNombre(String agenteNombre) {
        this.agenteNombre = agenteNombre;
    }

    public String getUsuarioNombre() {
        return usuarioNombre;
    }

    public void setUsuarioNombre(String usuarioNombre) {
        this.usuarioNombre = usuarioNombre;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }
}
