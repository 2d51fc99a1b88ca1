// Replaces afinal's net.tsz.afinal.FinalDb (outside library, not served by any registry): keeps
// beans in a real SQLite database, one table per class (named by @Table, else the class name with
// dots turned into underscores), one column per field of a simple type, read and written through
// the fields themselves. The field "id" (or "_id") is the integer primary key, given by SQLite
// when it is unset (0 or null). Values are always bound as parameters.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Table;

public class FinalDb {
	private final Context context;
	private final String dbName;

	private FinalDb(Context context, String dbName) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.dbName = dbName;
	}

	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context, dbName);
	}

	/** Inserts the bean as a new row; an unset id is given by SQLite and set on the bean. */
	public void save(Object entity) {
		TableInfo info = new TableInfo(entity.getClass());
		SQLiteDatabase db = open(info);
		try {
			ContentValues values = new ContentValues();
			for (Field f : info.columns) {
				Object v = f.get(entity);
				if (f == info.id && (v == null || ((Number) v).longValue() == 0)) {
					continue;
				}
				put(values, f.getName(), v);
			}
			long rowId = db.insertOrThrow(info.quotedName(), null, values);
			if (info.id != null && rowId != -1) {
				Object v = info.id.get(entity);
				if (v == null || ((Number) v).longValue() == 0) {
					setNumber(info.id, entity, rowId);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			db.close();
		}
	}

	/** Every row of the class's table, in the order they were saved. */
	public <T> List<T> findAll(Class<T> clazz) {
		TableInfo info = new TableInfo(clazz);
		SQLiteDatabase db = open(info);
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery("SELECT * FROM " + info.quotedName() + " ORDER BY rowid", null);
		try {
			java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T bean = ctor.newInstance();
				for (Field f : info.columns) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						read(f, bean, c, i);
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
			db.close();
		}
		return list;
	}

	public void deleteAll(Class<?> clazz) {
		TableInfo info = new TableInfo(clazz);
		SQLiteDatabase db = open(info);
		try {
			db.delete(info.quotedName(), null, null);
		} finally {
			db.close();
		}
	}

	public void deleteById(Class<?> clazz, Object id) {
		TableInfo info = new TableInfo(clazz);
		SQLiteDatabase db = open(info);
		try {
			db.delete(info.quotedName(), "\"" + info.idName() + "\" = ?", new String[] { String.valueOf(id) });
		} finally {
			db.close();
		}
	}

	/** Opens the database and creates the class's table if it doesn't exist yet. */
	private SQLiteDatabase open(TableInfo info) {
		// Each call opens and closes its own connection and reissues CREATE TABLE IF NOT EXISTS,
		// where afinal keeps one database open.
		SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.quotedName())
				.append(" (\"").append(info.idName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : info.columns) {
			if (f != info.id) {
				sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
			}
		}
		db.execSQL(sql.append(')').toString());
		return db;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static boolean isSimple(Class<?> t) {
		return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == double.class || t == Double.class
				|| t == float.class || t == Float.class || t == boolean.class || t == Boolean.class;
	}

	private static void put(ContentValues values, String key, Object v) {
		if (v == null) {
			values.putNull(key);
		} else if (v instanceof String) {
			values.put(key, (String) v);
		} else if (v instanceof Boolean) {
			values.put(key, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Double || v instanceof Float) {
			values.put(key, ((Number) v).doubleValue());
		} else {
			values.put(key, ((Number) v).longValue());
		}
	}

	private static void read(Field f, Object bean, Cursor c, int i) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == String.class) {
			f.set(bean, c.getString(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(bean, c.getLong(i) != 0);
		} else if (t == double.class || t == Double.class) {
			f.set(bean, c.getDouble(i));
		} else if (t == float.class || t == Float.class) {
			f.set(bean, c.getFloat(i));
		} else {
			setNumber(f, bean, c.getLong(i));
		}
	}

	private static void setNumber(Field f, Object bean, long n) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == int.class || t == Integer.class) {
			f.set(bean, (int) n);
		} else if (t == short.class || t == Short.class) {
			f.set(bean, (short) n);
		} else {
			f.set(bean, n);
		}
	}

	/** The table of a bean class: its name, its columns and its id field. */
	private static class TableInfo {
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		Field id;

		TableInfo(Class<?> clazz) {
			Table table = clazz.getAnnotation(Table.class);
			name = table != null ? table.name() : clazz.getName().replace('.', '_');
			for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || !isSimple(f.getType())) {
						continue;
					}
					f.setAccessible(true);
					columns.add(f);
					boolean numeric = f.getType() != String.class && f.getType() != boolean.class
							&& f.getType() != Boolean.class;
					if (id == null && numeric && (f.getName().equals("id") || f.getName().equals("_id"))) {
						id = f;
					}
				}
			}
		}

		String idName() {
			return id != null ? id.getName() : "id";
		}

		String quotedName() {
			return "\"" + name + "\"";
		}
	}
}
