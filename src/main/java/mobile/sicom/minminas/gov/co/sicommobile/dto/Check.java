package mobile.sicom.minminas.gov.co.sicommobile.dto;

import java.io.Serializable;

/**
 * Elemento de la lista de chequeo (CHECKLIST); ningún campo suyo se lee aún.
 */
public class Check implements Serializable {
}
