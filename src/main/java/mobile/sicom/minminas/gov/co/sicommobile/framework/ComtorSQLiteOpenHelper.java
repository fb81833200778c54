package mobile.sicom.minminas.gov.co.sicommobile.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * Framework de operaciones Comtor para bases de datos SQLite.
 */
public abstract class ComtorSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Shared handle; null means closed. Each operation opens it only if null and closes it only if
	 * it opened it, so a caller that calls open() first keeps it open across calls.
	 */
	private SQLiteDatabase database;
	
	public ComtorSQLiteOpenHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
	}
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createAllTables(db);
	}
	
	/**
	 * Crea las tablas de la base de datos.
	 * @param db
	 */
	public abstract void createAllTables(SQLiteDatabase db);
	
	/**
	 * Borra las tablas de la base de datos.
	 * @param db
	 */
	public abstract void deleteAllTables(SQLiteDatabase db);
	
	/**
	 * Modifica la estructura de las tablas al actualizar la b.d.
	 * @param db
	 */
	public abstract void alterTables(SQLiteDatabase db);
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// createAllTables runs again on every upgrade, so its statements must tolerate tables that
		// already exist; alterTables runs after it, so it can rely on the tables being present.
		if (oldVersion < newVersion) {
			createAllTables(db);
			alterTables(db);
		}
	}
	
	/**
	 * Inserta un elemento en la base de datos.
	 * @param vo elemento a insertar.
	 */
	public <E extends ComtorEntity> void insertVo(E vo) {
		boolean bdOpenBefore = false;
		try {
			// Recorded before open() so the finally block closes only a connection this call
			// opened.
			bdOpenBefore = (database != null);
			if (!bdOpenBefore)
				open();
			Class<?> clase = vo.getClass();
			SQLiteTable table = clase.getAnnotation(SQLiteTable.class);
			ContentValues values = getContentValues(vo, true);
			// insertOrThrow throws when the insert fails, so no id is passed to the setter below.
			long generatedId = database.insertOrThrow(table.tableName(), null, values);
			Field keyField = getKeyField(clase);
			SQLiteAutoincrement autoincrement = keyField.getAnnotation(SQLiteAutoincrement.class);
			if (autoincrement != null) {
				String fieldName = keyField.getName();
				// The setter is looked up with the key field's own type, so an int key field gets
				// the id as an int.
				Method setGeneratedId = clase.getMethod("set" + Character.toUpperCase(fieldName.charAt(0))
						+ fieldName.substring(1), keyField.getType());
				setGeneratedId.invoke(vo, keyField.getType() == int.class ? (Object) (int) generatedId : generatedId);
			}
		} catch (Exception ex) {
			// Failures are only printed, so the caller cannot tell whether the row was written.
			ex.printStackTrace();
		} finally {
			if (!bdOpenBefore)
				close();
		}
	}
	
	/**
	 * Elimina un elemento de la base de datos.
	 * @param vo elemento a eliminar.
	 */
	public <E extends ComtorEntity> void deleteVo(E vo) {
		boolean bdOpenBefore = false;
		try {
			bdOpenBefore = (database != null);
			if (!bdOpenBefore)
				open();
			Class<?> clase = vo.getClass();
			SQLiteTable table = clase.getAnnotation(SQLiteTable.class);
			Field keyField = getKeyField(clase);
			SQLiteField a = keyField.getAnnotation(SQLiteField.class);
			String fieldName = keyField.getName();
			// An empty columnName in the annotation means the column is named like the field.
			String columnName = a.columnName().length() > 0 ? a.columnName() : fieldName;
			String whereClause = " " + columnName + " = ? ";
			// The row is matched by getKeyValue(), so it must return the same value that is stored
			// in the key column.
			String[] whereArgs = new String[] {vo.getKeyValue()};
			database.delete(table.tableName(), whereClause, whereArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (!bdOpenBefore)
				close();
		}
	}
	
	/**
	 * Actualiza un elemento de la base de datos.
	 * @param vo elemento a actualizar.
	 */
	public <E extends ComtorEntity> void updateVo(E vo) {
		boolean bdOpenBefore = false;
		try {
			bdOpenBefore = (database != null);
			if (!bdOpenBefore)
				open();
			Class<?> clase = vo.getClass();
			SQLiteTable table = clase.getAnnotation(SQLiteTable.class);
			// false keeps the autoincrement key among the updated values, so it is rewritten with
			// its current value.
			ContentValues values = getContentValues(vo, false);
			Field keyField = getKeyField(clase);
			SQLiteField a = keyField.getAnnotation(SQLiteField.class);
			String fieldName = keyField.getName();
			String columnName = a.columnName().length() > 0 ? a.columnName() : fieldName;
			String whereClause = " " + columnName + " = ? ";
			String[] whereArgs = new String[] {vo.getKeyValue()};
			database.update(table.tableName(), values, whereClause, whereArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (!bdOpenBefore)
				close();
		}
	}
	
	/**
	 * Busca todos los elementos de una clase en la base de datos.
	 * @param clase clase en la que se realiza la búsqueda.
	 * @param where cláusula where, sin la palabra 'where'.
	 * @param whereArgs argumentos de la cláusula where.
	 * @param groupBy agrupar por.
	 * @param having cláusula having.
	 * @param orderBy ordenado por.
	 * @return lista de elementos de la clase.
	 */
	public <E extends ComtorEntity> LinkedList<E> findAll(Class<? extends E> clase, 
			String where, String[] whereArgs, String groupBy, String having, String orderBy) {
		LinkedList<E> lista = new LinkedList<E>();
		boolean bdOpenBefore = false;
		try {
			bdOpenBefore = (database != null);
			if (!bdOpenBefore)
				open();
			SQLiteTable table = clase.getAnnotation(SQLiteTable.class);
			table.tableName();
			// Columns are requested by columnName, as fillObjectFromCursor reads them.
			Cursor cur = database.query(table.tableName(), getColumnNames(clase), 
					where, whereArgs, groupBy, having, orderBy);
			while (cur.moveToNext()) {
				// newInstance needs a public no-argument constructor; if it fails, the exception
				// ends the loop and the rows read so far are returned.
				E vo = clase.newInstance();
				fillObjectFromCursor(vo, cur);
				lista.add(vo);
			}
			cur.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (!bdOpenBefore)
				close();
		}
		// On any failure the list is returned empty or partial, never null.
		return lista;
	}
	
	/**
	 * Runs one statement with the same open and close rule as the other operations. Errors are
	 * only printed.
	 */
	public void executeSQL(String sql) {
		boolean bdOpenBefore = false;
		try {
			bdOpenBefore = (database != null);
			if (!bdOpenBefore)
				open();
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!bdOpenBefore)
				close();
		}
	}
	
	/**
	 * Busca todos los elementos de una clase en la base de datos.
	 * @param clase
	 * @return lista de elementos de la clase.
	 */
	public <E extends ComtorEntity> LinkedList<E> findAll(Class<? extends E> clase) {
		return findAll(clase, null, null, null, null, null);
	}
	
	/**
	 * Busca todos los elementos de una clase en la base de datos.
	 * @param clase clase en la que se realiza la búsqueda.
	 * @param where cláusula where, sin la palabra 'where'.
	 * @param whereArgs argumentos de la cláusula where.
	 * @return lista de elementos de la clase.
	 */
	public <E extends ComtorEntity> LinkedList<E> findAllWithConditionals(Class<? extends E> clase, 
			String where, String[] whereArgs) {
		return findAll(clase, where, whereArgs, null, null, null);
	}
	
	/**
	 * Obtiene los nombres de las columnas de una clase.
	 * @param clase clase en la que se buscan las columnas.
	 * @return nombres de las columnas.
	 */
	public String[] getColumnNames(Class<?> clase) {
		String[] columnNames = null;
		LinkedList<String> names = new LinkedList<String>();
		// getDeclaredFields skips inherited fields, so annotated fields of a superclass are not
		// mapped.
		Field fields[] = clase.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			SQLiteField a = field.getAnnotation(SQLiteField.class);
			if (a != null)
				names.add(a.columnName().length() > 0 ? a.columnName() : field.getName());
		}
		columnNames = new String[names.size()];
		int i = 0;
		for (String name : names)
			columnNames[i++] = name;
		return columnNames;
	}
	
	@SuppressWarnings("unchecked")
	public <E> void fillObjectFromCursor(E vo, Cursor cur) {
		Class<?> clazz = vo.getClass();
		Field fields[] = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			Type type = field.getGenericType();
			SQLiteField a = field.getAnnotation(SQLiteField.class);
			if (a != null) {
				String fieldName = field.getName();
				// The setter name is "set" plus the field name with the first letter capitalized,
				// e.g. field "nombre" gives "setNombre"; it must be public.
				String setterName = "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
	            Method setter = null;
	            Class<?> parameterTypes[] = {field.getType()};
	            String columnName = field.getName();
	            if (a.columnName().length() > 0)
	            	columnName = a.columnName();
				try {
					setter = clazz.getMethod(setterName, parameterTypes);
					Object[] pars = new Object[1];
					// The cast assumes a non-generic field type; a parameterized field type would
					// throw ClassCastException here, which is caught below.
					if (String.class.isAssignableFrom((Class<?>)type)) {
						// getColumnIndex returns -1 for a column missing from the cursor, and
						// reading index -1 throws; the catch skips only that field.
						pars[0] = cur.getString(cur.getColumnIndex(columnName));
						setter.invoke(vo,pars);
					} else if (type.equals(int.class)) {
						pars[0] = cur.getInt(cur.getColumnIndex(columnName));
						setter.invoke(vo,pars);
					} else if (type.equals(long.class)) {
						pars[0] = cur.getLong(cur.getColumnIndex(columnName));
						setter.invoke(vo,pars);
					} else if (type.equals(double.class)) {
						pars[0] = cur.getDouble(cur.getColumnIndex(columnName));
						setter.invoke(vo,pars);
					} else if (type.equals(float.class)) {
						pars[0] = cur.getFloat(cur.getColumnIndex(columnName));
						setter.invoke(vo, pars);
					}
					else
						Log.d("SQLite", " ELSE [" + type.toString() + "] " +
								"[" + type.getClass() + "] " + columnName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Busca un elemento por su llave primaria.
	 * @param clase clase del elemento.
	 * @param keyValue valor de la llave primaria.
	 * @return elemento buscado.
	 */
	public <E> E find(Class<? extends E> clase, String keyValue) {
		E vo = null;
		try {
			// Created before the query so a class without a public no-argument constructor fails
			// fast with null.
			vo = clase.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		boolean bdOpenBefore = database != null;
		try {
			if (!bdOpenBefore)
				open();
			SQLiteTable table = clase.getAnnotation(SQLiteTable.class);
			Field keyField = getKeyField(clase);
			SQLiteField a = keyField.getAnnotation(SQLiteField.class);
			String fieldName = keyField.getName();
			String columnName = a.columnName().length() > 0 ? a.columnName() : fieldName;
			String where = " " + columnName + " = ? ";
			String[] whereArgs = new String[] {keyValue};
			Cursor cur = database.query(table.tableName(), getColumnNames(clase), 
					 where, whereArgs, null, null, null);
			cur.moveToFirst();
			// No matching row gives null, after the cursor is closed.
			if (cur.isAfterLast()) {
				cur.close();
				return null;
			}
			fillObjectFromCursor(vo, cur);
			cur.close();
		} catch (Exception ex) {
			// Any error, including a class without a key field, is printed and returns null.
			ex.printStackTrace();
			return null;
		} finally {
			if (!bdOpenBefore)
				close();
		}
		return vo;
	}
	
	/**
	 * Obtiene el campo que actúa como llave primaria.
	 * @param clase clase donde se busca el campo.
	 * @return campo que actúa como llave primaria.
	 */
	public Field getKeyField(Class<?> clase) {
		// Returns the first field marked with SQLiteKey; null when there is none, which makes
		// callers fail with NullPointerException.
		Field fields[] = clase.getDeclaredFields();
		for (Field field : fields) {
			SQLiteKey k = field.getAnnotation(SQLiteKey.class);
			if (k != null)
				return field;
		}
		return null;
	}
	
	/**
	 * Rellena un ContentValues con los datos de un objeto.
	 * @param vo objeto para obtener datos.
	 * @param isInsert true para omitir la llave primaria autogenerada.
	 * @return ContentValues rellenado con los datos del objeto.
	 */
	public ContentValues getContentValues(Object vo, boolean isInsert) {
		Class<?> clazz = vo.getClass();
		ContentValues cv = new ContentValues();
		Field fields[] = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			SQLiteField ann = field.getAnnotation(SQLiteField.class);
			SQLiteAutoincrement ann2 = field.getAnnotation(SQLiteAutoincrement.class);
			Type type = field.getGenericType();  
			boolean isSQLiteField = (ann != null); 
			// On insert the autoincrement field is left out so SQLite assigns the id.
			if (isInsert && ann2 != null)
				isSQLiteField = false;	
			if (isSQLiteField) {
				String fieldName = field.getName();
				String getterName = "get" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
	            Method getter = null;
	            Class<?> parameterTypes[] = new Class<?>[0];
	            String columnName = field.getName();
	            if (ann.columnName().length() > 0)
	            	columnName = ann.columnName();
				try {
					getter = clazz.getMethod(getterName, parameterTypes);
					// Primitive getters come back boxed from invoke, so the casts to Integer,
					// Long, Double and Float match the field types.
					if (String.class.isAssignableFrom((Class<?>)type))
						cv.put(columnName, (String)getter.invoke(vo));
					else if (type.equals(int.class))
						cv.put(columnName, (Integer)getter.invoke(vo));
					else if (type.equals(long.class))
						cv.put(columnName, (Long)getter.invoke(vo));
					else if (type.equals(double.class))
						cv.put(columnName, (Double)getter.invoke(vo));
					else if (type.equals(float.class))
						cv.put(columnName, (Float)getter.invoke(vo));
					else
						Log.d("SQLite", " ELSE [" + type.toString() + "] " +
								"[" + type.getClass() + "]");
				} catch (NoSuchMethodException ex) {
					ex.printStackTrace();
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
				} catch (InvocationTargetException ex) {
					ex.printStackTrace();
				}
			}
		}
		// Fields whose getter is missing or fails are left out of the values with only a printed
		// trace.
		return cv;
	}
	
	/**
	 * Crea la propiedad database como un SQLiteDatabase con permisos de
	 * escritura.
	 */
	public void open() {
		database = getWritableDatabase();
	}
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#close()
	 */
	@Override
	public void close() {
		// Safe to call twice; only the first call after open() closes anything.
		if (database != null) {
			database.close();
			database = null;
			super.close();
		}		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
}
