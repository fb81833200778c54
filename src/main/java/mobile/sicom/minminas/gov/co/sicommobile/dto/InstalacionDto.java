/*
 * Holds an installation or conversion record bound by Jackson to uppercase JSON keys. It covers
 * identifiers, dates, agent and certifier names, and nested lists of Kit, Check and Observacion
 * entries. The class implements Serializable, so writing an instance with Java serialization also
 * needs the nested element types to be serializable, or a NotSerializableException is thrown. The
 * accessors only store and return values.
 */
package mobile.sicom.minminas.gov.co.sicommobile.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;

public class InstalacionDto implements Serializable {

    @JsonProperty("CON_ID")
    private String conId;

    @JsonProperty("CON_FECHA")
    private Date conFecha;

    @JsonProperty("CON_PLACA")
    private String conPlaca;

    @JsonProperty("TIPAGE_NOMBRE")
    private String tipageNombre;

    @JsonProperty("ESTADO")
    private String estado;

    /**
     * CAMBIOCHIP is kept as a String, not a boolean, and any text the JSON carries is stored as
     * is.
     */
    @JsonProperty("CAMBIOCHIP")
    private String cambioChip;

    /**
     * The JSON key AGE_NOMBRE maps to nombreAgente.
     */
    @JsonProperty("AGE_NOMBRE")
    private String nombreAgente;

    /**
     * The JSON key CONVERSION_KIT maps to kit.
     */
    @JsonProperty("CONVERSION_KIT")
    private LinkedList<Kit> kit;

    @JsonProperty("CHECKLIST")
    private LinkedList<Check> checkList;

    /**
     * These Observacion items are the type that ItemObsAdapter renders, one row per entry.
     */
    @JsonProperty("OBSERVACIONES")
    private LinkedList<Observacion> observaciones;

    @JsonProperty("CON_VIN")
    private String conVin;

    @JsonProperty("ULTIMA_REVISION")
    private Date ultimaRevision;

    @JsonProperty("TECNICO")
    private String tecnico;

    @JsonProperty("FECHA_CERTIFICACION")
    private Date fechaCertificacion;

    @JsonProperty("AGENTE_CERTIFICADOR")
    private String agenteCertificador;

    @JsonProperty("USUARIO_CERTIFICADOR")
    private String usuarioCertificador;

    /**
     * The JSON key VENCIMIENTO maps to vencimientoInstalacion.
     */
    @JsonProperty("VENCIMIENTO")
    private Date vencimientoInstalacion;

    /**
     * The JSON key SICOM_TALLER maps to sicomTaller.
     */
    @JsonProperty("SICOM_TALLER")
    private String sicomTaller;


    public String getNombreAgente() {
        return nombreAgente;
    }

    public void setNombreAgente(String nombreAgente) {
        this.nombreAgente = nombreAgente;
    }

    public String getCambioChip() {
        return cambioChip;
    }

    public void setCambioChip(String cambioChip) {
        this.cambioChip = cambioChip;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public LinkedList<Check> getCheckList() {
        return checkList;
    }

    public void setCheckList(LinkedList<Check> checkList) {
        this.checkList = checkList;
    }

    public LinkedList<Kit> getKit() {
        return kit;
    }

    public void setKit(LinkedList<Kit> kit) {
        this.kit = kit;
    }

    public Date getConFecha() {
        return conFecha;
    }

    public void setConFecha(Date conFecha) {
        this.conFecha = conFecha;
    }

    public String getConPlaca() {
        return conPlaca;
    }

    public void setConPlaca(String conPlaca) {
        this.conPlaca = conPlaca;
    }

    public String getTipageNombre() {
        return tipageNombre;
    }

    public void setTipageNombre(String tipageNombre) {
        this.tipageNombre = tipageNombre;
    }

    public String getConId() {
        return conId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public LinkedList<Observacion> getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(LinkedList<Observacion> observaciones) {
        this.observaciones = observaciones;
    }

    public String getConVin() {
        return conVin;
    }

    public void setConVin(String conVin) {
        this.conVin = conVin;
    }

    public Date getUltimaRevision() {
        return ultimaRevision;
    }

    public void setUltimaRevision(Date ultimaRevision) {
        this.ultimaRevision = ultimaRevision;
    }

    public String getTecnico() {
        return tecnico;
    }

    public void setTecnico(String tecnico) {
        this.tecnico = tecnico;
    }

    public Date getFechaCertificacion() {
        return fechaCertificacion;
    }

    public void setFechaCertificacion(Date fechaCertificacion) {
        this.fechaCertificacion = fechaCertificacion;
    }

    public String getAgenteCertificador() {
        return agenteCertificador;
    }

    public void setAgenteCertificador(String agenteCertificador) {
        this.agenteCertificador = agenteCertificador;
    }

    public String getUsuarioCertificador() {
        return usuarioCertificador;
    }

    public void setUsuarioCertificador(String usuarioCertificador) {
        this.usuarioCertificador = usuarioCertificador;
    }

    public Date getVencimientoInstalacion() {
        return vencimientoInstalacion;
    }

    public void setVencimientoInstalacion(Date vencimientoInstalacion) {
        this.vencimientoInstalacion = vencimientoInstalacion;
    }

    public String getSicomTaller() {
        return sicomTaller;
    }

    public void setSicomTaller(String sicomTaller) {
        this.sicomTaller = sicomTaller;
    }
}
