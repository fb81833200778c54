/*
 * Holds one equipment item of an installation's kit. Jackson fills tipequNombre from the
 * TIPEQU_NOMBRE key of each object in the kit array, such as REGULADOR or CILINDRO in the tests.
 */
package mobile.sicom.minminas.gov.co.sicommobile.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Equipo del kit de conversión, leído de CONVERSION_KIT.
 */
public class Kit implements Serializable {

    @JsonProperty("TIPEQU_NOMBRE")
    private String tipequNombre;

    public String getTipequNombre() {
        return tipequNombre;
    }

    public void setTipequNombre(String tipequNombre) {
        this.tipequNombre = tipequNombre;
    }
}
