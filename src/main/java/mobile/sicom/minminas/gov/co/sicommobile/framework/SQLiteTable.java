package mobile.sicom.minminas.gov.co.sicommobile.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotación para una tabla de base de datos SQLite.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SQLiteTable {
	/**
	 * Required; every class passed to the helper must carry this annotation or the operations
	 * fail.
	 */
	String tableName();
}
