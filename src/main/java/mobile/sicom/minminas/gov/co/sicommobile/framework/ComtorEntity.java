package mobile.sicom.minminas.gov.co.sicommobile.framework;

/**
 * Interfaz de entidades Comtor.
 */
public interface ComtorEntity {
	/**
	 * Obtiene el valor de la llave primaria del elemento.
	 * @return valor suscitado por la llave primaria.
	 */
	String getKeyValue();
}
