/*
 * Carries the data of a certification request, which Jackson writes and reads under the uppercase
 * keys given by each @JsonProperty. It holds the certification value, the vehicle and workshop
 * chips, the conversion id, a checklist of Check entries, an observation, location readings, the
 * IMEI and the plate. Every field except the checklist is a String. The getters and setters only
 * store and return values, with no checks.
 */
package mobile.sicom.minminas.gov.co.sicommobile.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedList;

public class CertificarDto {

    /**
     * Jackson takes the key from the annotation, so renaming a Java field leaves the JSON key
     * unchanged, and changing a key changes what the other side receives.
     */
    @JsonProperty("CERTIFICACION")
    private String certificacion;

    @JsonProperty("CHIP_VEHICULO")
    private String chipVehiculo;

    /**
     * The JSON key CON_ID does not match the field name idConversion.
     */
    @JsonProperty("CON_ID")
    private String idConversion;

    /**
     * This is the same Check type that InstalacionDto uses for its CHECKLIST.
     */
    @JsonProperty("CHECKLIST")
    private LinkedList<Check> checkList;

    @JsonProperty("OBSERVACION")
    private String observacion;

    @JsonProperty("CHIP_TALLER")
    private String chipTaller;

    /**
     * Longitude, latitude and altitude are kept as strings, so they are sent exactly in whatever
     * text format the caller set.
     */
    @JsonProperty("LONGITUD")
    private String longitud;

    @JsonProperty("LATITUD")
    private String latitud;

    @JsonProperty("IMEI")
    private String imei;

    @JsonProperty("RANGO")
    private String rango;

    /**
     * The JSON key PROVEEDOR maps to proveedorUbicacion.
     */
    @JsonProperty("PROVEEDOR")
    private String proveedorUbicacion;

    @JsonProperty("ALTITUD")
    private String altitud;

    /**
     * The JSON key PLACA_VEHICULO maps to placaVehiculo.
     */
    @JsonProperty("PLACA_VEHICULO")
    private String placaVehiculo;

    public String getCertificacion() {
        return certificacion;
    }

    public void setCertificacion(String certificacion) {
        this.certificacion = certificacion;
    }

    public String getChipVehiculo() {
        return chipVehiculo;
    }

    public void setChipVehiculo(String chipVehiculo) {
        this.chipVehiculo = chipVehiculo;
    }

    public String getIdConversion() {
        return idConversion;
    }

    public void setIdConversion(String idConversion) {
        this.idConversion = idConversion;
    }

    public LinkedList<Check> getCheckList() {
        return checkList;
    }

    public void setCheckList(LinkedList<Check> checkList) {
        this.checkList = checkList;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getChipTaller() {
        return chipTaller;
    }

    public void setChipTaller(String chipTaller) {
        this.chipTaller = chipTaller;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getRango() {
        return rango;
    }

    public void setRango(String rango) {
        this.rango = rango;
    }

    public String getProveedorUbicacion() {
        return proveedorUbicacion;
    }

    public void setProveedorUbicacion(String proveedorUbicacion) {
        this.proveedorUbicacion = proveedorUbicacion;
    }

    public String getAltitud() {
        return altitud;
    }

    public void setAltitud(String altitud) {
        this.altitud = altitud;
    }

    public String getPlacaVehiculo() {
        return placaVehiculo;
    }

    public void setPlacaVehiculo(String placaVehiculo) {
        this.placaVehiculo = placaVehiculo;
    }

}
