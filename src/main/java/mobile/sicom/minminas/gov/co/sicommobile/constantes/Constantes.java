package mobile.sicom.minminas.gov.co.sicommobile.constantes;

/**
 * Clase que contiene constantes a utilizar en el aplicativo
 */
public class Constantes {
    /**
     * Name of the shared preferences file; changing it leaves any saved values behind in the old
     * file.
     */
    public static final String MIS_PREFERENCIAS = "SICOM_GNCV";
    /**
     * Negative value passed as a kill signal or exit code.
     */
    public static final int KILL = -9;
}
