// Stand-in for xUtils 2 (not served by any registry): objects kept as rows of a named SQLite
// database, one table per class, one column per field.
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName, int dbVersion) {
		SQLiteDatabase database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		database.setVersion(dbVersion);
		return new DbUtils(database);
	}

	public synchronized void save(Object entity) throws Exception {
		List<Field> fields = columns(entity.getClass());
		StringBuilder marks = new StringBuilder();
		Object[] values = new Object[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			marks.append(i == 0 ? "?" : ",?");
			Object value = fields.get(i).get(entity);
			values[i] = value instanceof Boolean ? ((Boolean) value ? 1 : 0)
					: value instanceof Number || value == null ? value : value.toString();
		}
		createTable(entity.getClass());
		database.execSQL("INSERT INTO " + table(entity.getClass()) + " (" + names(fields)
				+ ") VALUES (" + marks + ")", values);
	}

	public synchronized void deleteAll(Class<?> entityType) throws Exception {
		createTable(entityType);
		database.execSQL("DELETE FROM " + table(entityType));
	}

	private void createTable(Class<?> type) {
		database.execSQL("CREATE TABLE IF NOT EXISTS " + table(type) + " (" + names(columns(type)) + ")");
	}

	/** @return the fields' names, quoted and joined by commas */
	private static String names(List<Field> fields) {
		StringBuilder names = new StringBuilder();
		for (Field field : fields) {
			names.append(names.length() == 0 ? "" : ",").append('"').append(field.getName()).append('"');
		}
		return names.toString();
	}

	private static String table(Class<?> type) {
		return '"' + type.getSimpleName() + '"';
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (Field field : type.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
