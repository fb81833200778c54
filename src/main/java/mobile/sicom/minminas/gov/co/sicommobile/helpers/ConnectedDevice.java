package mobile.sicom.minminas.gov.co.sicommobile.helpers;

/**
 * Dispositivo conectado que guarda SessionSimulator.
 */
public class ConnectedDevice {
}
