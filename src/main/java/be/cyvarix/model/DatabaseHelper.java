/*
 * Creates, upgrades and queries ORMLite tables for the fixed set of model classes handed to the
 * constructor. onCreate makes any missing table. onUpgrade drops every listed table, so all stored
 * rows are lost on a version change, and then rebuilds them through onCreate. Queries get the DAO
 * for the class and copy the result into a fresh ArrayList, turning an SQLException into an empty
 * list. Conditions maps a column name to the value it must equal.
 */
package be.cyvarix.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ORMLite helper over the tables of the classes given at construction.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Base of every stored object. JSONParser sets id through the direct superclass of the parsed
	 * class, so models extend Model directly.
	 */
	public static class Model implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * With id = true this string is the table's primary key, and the caller supplies it rather
		 * than the database generating it.
		 */
		@DatabaseField(id = true)
		public String id;
	}

	/**
	 * Column values that stored rows must equal; where() chains.
	 */
	public static class Conditions extends HashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		/**
		 * A second where on the same column replaces the first value, because put overwrites;
		 * where("a", 1).where("a", 2) filters on a = 2 only.
		 */
		public Conditions where(String column, Object value) {
			put(column, value);
			return this;
		}
	}

	/**
	 * Model classes whose tables are created and dropped, in the order given.
	 */
	private final Class<?>[] _tables;

	public DatabaseHelper(Context context, String name, int version, Class<?>... tables) {
		super(context, name, null, version);
		_tables = tables;
	}

	public static Conditions getConditions() {
		return new Conditions();
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : _tables) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			// Wrapped because the overridden onCreate cannot declare SQLException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : _tables) {
				// Passing true ignores errors, so a table that doesn't exist yet does not stop the
				// others from being dropped.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Recreates every table, empty.
		onCreate(db, connectionSource);
	}

	/**
	 * Every stored row of the class, or an empty list when the table can't be read.
	 */
	public <T> ArrayList<T> getAll(Class<T> classe) {
		try {
			// queryForAll gives a List; it is copied into an ArrayList to match the return type.
			return new ArrayList<T>(getDao(classe).queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	/**
	 * The rows whose columns equal every value of the conditions, passed as query parameters.
	 */
	public <T> ArrayList<T> getDatasForCondition(Class<T> classe, Conditions conditions) {
		try {
			return new ArrayList<T>(getDao(classe).queryForFieldValuesArgs(conditions));
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}
}
