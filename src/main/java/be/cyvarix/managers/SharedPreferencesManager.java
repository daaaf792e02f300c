/*
 * Wraps one preferences file in static state. init opens the named private preferences and an
 * editor, which insert and get then use, so init must run first. Values are written according to
 * their runtime type. They are read back by a class-name string, and each write is committed
 * immediately.
 */
package be.cyvarix.managers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This class allows to encapsulate SharedPreferences local variables 
*/
public class SharedPreferencesManager {
	
    /**
     * Both fields stay null until init runs, so the other methods throw NullPointerException
     * before then.
     */
    public static SharedPreferences mySharedPreferences;
    public static SharedPreferences.Editor editor;
	
	public static void init(Context context, String preferenceName) {
		mySharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		
		if(mySharedPreferences != null) {
			editor = mySharedPreferences.edit();
		}
	}
	
	/**
	 * Each entry is written and committed separately. A key that is not a String makes the cast
	 * throw ClassCastException.
	 */
	public static void insert(Map<String, Object> myHashTable) {
		Iterator<?> it = myHashTable.entrySet().iterator();		 
	    while (it.hasNext()) {
	        Map.Entry<?, ?> pairs = (Entry<?, ?>) it.next();
	        insert((String) pairs.getKey(), pairs.getValue());
	    }
	}
	
	/**
	 * Only String, Integer, Float, Boolean and Long values are stored. Any other type, including
	 * null, writes nothing but still commits.
	 */
	public static void insert(String idPref,  Object object) {
		if(object instanceof String) {
			editor.putString(idPref, (String)object);
		} else if(object instanceof Integer) {
			editor.putInt(idPref, (Integer)object);
		} else if(object instanceof Float) {
			editor.putFloat(idPref, (Float)object);
		} else if(object instanceof Boolean) {
			editor.putBoolean(idPref, (Boolean)object);
		} else if(object instanceof Long) {
			editor.putLong(idPref, (Long)object);
		}
		editor.commit();
	}
	
	public static Map<String, ?> getAll() {
		return mySharedPreferences.getAll();
	}
	
	/**
	 * classname is a fully qualified name such as java.lang.Integer. A missing key yields a
	 * default: null for String, 0 for Integer, 0f, false or 0L. An unrecognised name returns null.
	 */
	public static Object get(String idPref, String classname) {
		Object value = null;
		if(classname.equals(String.class.getName())) {
			value = mySharedPreferences.getString(idPref, null);
		} else if(classname.equals(Integer.class.getName())) {
			value = mySharedPreferences.getInt(idPref, 0);
		} else if(classname.equals(Float.class.getName())) {
			value = mySharedPreferences.getFloat(idPref, 0f);
		} else if(classname.equals(Boolean.class.getName())) {
			value = mySharedPreferences.getBoolean(idPref, false);
		} else if(classname.equals(Long.class.getName())) {
			value = mySharedPreferences.getLong(idPref, 0);
		}
		
		return value;
	}
}
