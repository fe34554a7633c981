/*
 * Maps a class to one SQLite table by reflection. onCreate builds the schema from the fields
 * carrying @Coll, create turns one object's annotated fields into a row, and findAll turns rows
 * back into new objects. All three walk getDeclaredFields of T and use the field's own name as the
 * column name, so schema, insert and read stay in step only through that shared naming. Each class
 * gets its own database at version 1, and onUpgrade drops and rebuilds the table, so its rows are
 * lost.
 */
package org.landelin.bean.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 以 T 的 @Coll 字段为列的表, 表名为 T 的类名; Date 存为毫秒.
 */
public class AbsSqlIteUtils<T> extends SQLiteOpenHelper {
	private Class<T> type;
	private String table;

	public AbsSqlIteUtils(Context context, Class<T> type) {
		// The database file is named after the class, so each mapped type has a separate file;
		// onUpgrade only runs if the version passed here is raised.
		super(context, type.getSimpleName() + ".db", null, 1);
		this.type = type;
		this.table = type.getSimpleName();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("create table ").append(table)
				.append(" (");
		// sp is empty before the first column and a comma after it; for SMessageSqlite the result
		// starts "create table SMessageSqlite (suid TEXT,mtype INTEGER,…".
		String sp = "";
		for (Field f : type.getDeclaredFields()) {
			Coll coll = f.getAnnotation(Coll.class);
			if (coll == null)
				continue;
			Class<?> c = f.getType();
			// byte[] maps to BLOB, Double or double to REAL, and String to TEXT; every other type,
			// Date included, becomes INTEGER, which fits the milliseconds that create stores.
			String ctype = "TEXT";
			if (c == byte[].class)
				ctype = "BLOB";
			else if (c == Double.class || c == double.class)
				ctype = "REAL";
			else if (c != String.class)
				ctype = "INTEGER";
			sql.append(sp).append(f.getName()).append(" ").append(ctype);
			// A column becomes the primary key when its @Coll has key() set to true.
			if (coll.key())
				sql.append(" primary key");
			sp = ",";
		}
		// The closing parenthesis is added only here, after the loop, so the statement is built
		// whole before execSQL runs it.
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + table);
		onCreate(db);
	}

	public long create(T obj) throws Exception {
		ContentValues cv = new ContentValues();
		for (Field f : type.getDeclaredFields()) {
			if (f.getAnnotation(Coll.class) == null)
				continue;
			// The mapped fields are private, so reflection has to open them before it can read
			// them.
			f.setAccessible(true);
			Object v = f.get(obj);
			String n = f.getName();
			// A null value is stored as SQL NULL and a Date as its getTime() milliseconds; a type
			// not listed here is stored as its toString() text.
			if (v == null)
				cv.putNull(n);
			else if (v instanceof Date)
				cv.put(n, ((Date) v).getTime());
			else if (v instanceof byte[])
				cv.put(n, (byte[]) v);
			else if (v instanceof Integer)
				cv.put(n, (Integer) v);
			else if (v instanceof Long)
				cv.put(n, (Long) v);
			else if (v instanceof Double)
				cv.put(n, (Double) v);
			else
				cv.put(n, v.toString());
		}
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return getWritableDatabase().insert(table, null, cv);
	}

	/**
	 * where 以 " where" 开头, 可带 limit 等, 直接接在 select 之后.
	 */
	public List<T> findAll(String where, String[] args) throws Exception {
		List<T> res = new ArrayList<T>();
		// The where text is appended as it is, so it must begin with a space; args fill its ?
		// placeholders in order, and a null where reads every row.
		Cursor cursor = getReadableDatabase().rawQuery(
				"select * from " + table + (where == null ? "" : where), args);
		try {
			while (cursor.moveToNext()) {
				// newInstance needs a no-argument constructor on T; each row gets a fresh object.
				T obj = type.newInstance();
				for (Field f : type.getDeclaredFields()) {
					if (f.getAnnotation(Coll.class) == null)
						continue;
					int i = cursor.getColumnIndex(f.getName());
					// A column that is absent or NULL is skipped, so that field keeps the value it
					// had after construction.
					if (i < 0 || cursor.isNull(i))
						continue;
					f.setAccessible(true);
					Class<?> c = f.getType();
					// Only String, Date, byte[], int, long and double fields (and their boxed
					// forms) are filled; a field of any other type stays unset.
					if (c == String.class)
						f.set(obj, cursor.getString(i));
					else if (c == Date.class)
						f.set(obj, new Date(cursor.getLong(i)));
					else if (c == byte[].class)
						f.set(obj, cursor.getBlob(i));
					else if (c == Integer.class || c == int.class)
						f.set(obj, cursor.getInt(i));
					else if (c == Long.class || c == long.class)
						f.set(obj, cursor.getLong(i));
					else if (c == Double.class || c == double.class)
						f.set(obj, cursor.getDouble(i));
				}
				res.add(obj);
			}
		} finally {
			// The cursor is closed even when reflection throws part way through the rows.
			cursor.close();
		}
		return res;
	}
}
