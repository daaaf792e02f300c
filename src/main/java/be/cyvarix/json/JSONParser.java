/*
 * Fetches JSON over HTTP or HTTPS and maps it onto plain Java objects through reflection.
 * getJsonFromURL downloads the body and returns a JSONObject, a JSONArray, the raw text or null.
 * The getObjectsFromurl overloads then find the target array (at the root, under a "data" node, or
 * under a key named after the class) and hand each element to getObjectFromJSONObject. That method
 * builds an instance through the public no-argument constructor, fills each declared instance
 * field from the JSON key of the same name or from the key a matcher map gives, and sets an id
 * field on the direct superclass. The remaining helpers read typed child values, print JSON errors
 * and return null instead of throwing.
 */
package be.cyvarix.json;

import android.util.Log;

import be.cyvarix.httpslib.HttpsWorker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	public static String html;
	private static final String LOG = "JSONParser";


	/**
	 * Maps the array found under the class's simple name: a class Article reads the key "Article",
	 * or "article" through the case-insensitive fallback, either at the root or inside an object
	 * "data" node; a "data" node holding an array is used directly. Returns null only when the
	 * download yields nothing parsable; a response with no matching array gives an empty list.
	 */
	public static ArrayList<?> getObjectsFromurl(String url, Class<?> classe) {
		String field = classe.getSimpleName();
		Object racine = getJsonFromURL(url);
		JSONArray array = null;
		ArrayList<?> objects = null;
		if (racine != null) {
			// A bare top-level array is used as is, whatever the class.
			if (racine instanceof JSONArray) {
				array = (JSONArray) racine;
				Log.d(LOG, "JSONArray");
			} else if (racine instanceof JSONObject) {
				array = getDataArray((JSONObject) racine, field);
			} else if (racine instanceof String) {
				// getJsonFromURL returns text only when the body looked like an array but could
				// not be parsed as one; array stays null, so an empty list follows.
				System.out.println("ERROR====> " + racine);
			} else {
				Log.d(LOG, "ERROR: " + racine.getClass().toString());
			}

			// A null array gives an empty list, not null, so a null result here always means the
			// download or parse failed.
			objects = getObjectListFromJSONArray(array, classe, null);
		}
		return objects;
	}

	/**
	 * Same lookup as the first overload, with an explicit key in place of the class name. When
	 * that key does not hold an array, the whole root object is mapped as one instance and
	 * returned as a one-element list.
	 */
	public static ArrayList<?> getObjectsFromurl(String url, Class<?> classe, String field) {
		Object racine = getJsonFromURL(url);
		JSONArray array = null;
		ArrayList<?> objects = null;
		if (racine != null) {
			if (racine instanceof JSONArray) {
				array = (JSONArray) racine;
				Log.d(LOG, "JSONArray");
			} else if (racine instanceof JSONObject) {
				try {
					// Under a "data" node getDataArray looks the array up. Otherwise a missing key
					// makes get throw: the exception is printed, array stays null, and an empty list
					// results.
					Object o = ((JSONObject) racine).has(DATA_NODE) ? getDataArray((JSONObject) racine, field) : ((JSONObject) racine).get(field);
					// The array is fetched again through getDataArray; for a root key holding an
					// array this reaches the same array as the direct lookup, since the exact key
					// is tried first.
					if (o instanceof JSONArray) {
						array = getDataArray((JSONObject) racine, field);
					} else {
						return getObjectsFromJSONObject((JSONObject) racine, classe, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (racine instanceof String) {
				System.out.println("ERROR====> " + racine);
			} else {
				Log.d(LOG, "ERROR: " + racine.getClass().toString());
			}

			objects = getObjectListFromJSONArray(array, classe, null);
		}
		return objects;
	}

	/**
	 * For JSON whose keys differ from the Java field names: matcher maps a Java field name to the
	 * JSON key to read, and its "id" entry names the key for the superclass id. The array key is
	 * the class's simple name, as in the first overload.
	 */
	public static ArrayList<?> getObjectsFromurl(String url, Class<?> classe, HashMap<String, String> matcher) {
		String field = classe.getSimpleName();
		Object racine = getJsonFromURL(url);
		JSONArray array = null;
		ArrayList<?> objects = null;
		if (racine != null) {
			if (racine instanceof JSONArray) {
				array = (JSONArray) racine;
			} else if (racine instanceof JSONObject) {
				try {
					// Without a matching array, at the root or under a "data" node, the whole root
					// is mapped as a single object with the matcher applied.
					if ((((JSONObject) racine).has(DATA_NODE) ? getDataArray((JSONObject) racine, field) : ((JSONObject) racine).get(field)) instanceof JSONArray) {
						array = getDataArray((JSONObject) racine, field);
					} else {
						return getObjectsFromJSONObject((JSONObject) racine, classe, matcher);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (racine instanceof String) {
				Log.d(LOG, "ERROR====> " + racine);
			} else {
				Log.d(LOG, "ERROR: " + racine.getClass().toString());
			}

			objects = getObjectListFromJSONArray(array, classe, matcher);
		}
		return objects;
	}

	/**
	 * Looks field up inside "data" when that node is an object; with any other "data" value, the
	 * value itself must be an array; without "data", field is looked up at the root. Returns null
	 * when nothing matches or a value has the wrong type.
	 */
	private static JSONArray getDataArray(JSONObject racine, String field) {
		JSONArray array = null;
		if (racine != null) {
			if (racine.has(DATA_NODE)) {
				try {
					if (racine.get(DATA_NODE) instanceof JSONObject) {
						JSONObject data = (JSONObject) racine.get(DATA_NODE);
						array = getJsonArrayChildrenFromJsonObject(data, field);
					} else {
						array = racine.getJSONArray(DATA_NODE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				array = getJsonArrayChildrenFromJsonObject(racine, field);
			}
		}
		return array;
	}

	/**
	 * Maps elements in order. An element that is not a JSON object is skipped after its exception
	 * is printed, so the list can be shorter than the array, and it holds null for an element
	 * whose class could not be instantiated. A null array gives an empty list.
	 */
	public static ArrayList<Object> getObjectListFromJSONArray(JSONArray array, Class<?> classe, HashMap<String, String> matcher) {

		ArrayList<Object> listeObjects = new ArrayList<Object>();
		if (array != null) {

			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject parent = array.getJSONObject(i);
					listeObjects.add(getObjectFromJSONObject(parent, classe, matcher));

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			Log.d("Test", "array is null");
		}
		return listeObjects;
	}

	/**
	 * Wraps a single mapped object in a list so it can be returned where a list of mapped objects
	 * is expected; the list is empty if mapping threw a runtime exception.
	 */
	public static ArrayList<Object> getObjectsFromJSONObject(JSONObject parent, Class<?> classe, HashMap<String, String> matcher) {

		ArrayList<Object> listeObjects = new ArrayList<Object>();

		try {
			listeObjects.add(getObjectFromJSONObject(parent, classe, matcher));

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return listeObjects;
	}

	/**
	 * Needs a public no-argument constructor and a superclass declaring a field named id. Fields
	 * are filled one by one; a type mismatch on one field is logged and the others are still
	 * filled. Checked reflection errors are printed, and the partly filled object is returned, or
	 * null if construction failed.
	 */
	public static Object getObjectFromJSONObject(JSONObject parent, Class<?> classe, HashMap<String, String> matcher) {
		Object object = null;
		ArrayList<String> jsonFields = new ArrayList<String>();
		Field field;
		// All key names are collected up front because the HashMap branch below has to scan them
		// for prefixed keys.
		for (int j = 0; j < parent.names().length(); j++) {
			try {
				jsonFields.add(parent.names().getString(j));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			object = classe.getConstructor().newInstance();
			for (String objField : getObjectFields(classe)) {
				try {
					// A matcher entry sends this field to another JSON key; the value is set as
					// read, with no type default for a missing key.
					if (matcher != null && matcher.get(objField) != null) {
						field = object.getClass().getDeclaredField(objField);
						field.set(object, getField(parent, matcher.get(objField)));
					} else {

						field = object.getClass().getDeclaredField(objField);
						field.setAccessible(true);
						Object element;
						Class<?> classeType = field.getType();
						if (classeType.equals(HashMap.class)) {
							// JSON keys sharing the field name minus its last letter go into the map, prefix removed
							ArrayList<String> fields = new ArrayList<>();
							// For a field named images the prefix is image, so keys image_small
							// and image_large become map entries small and large. The test is
							// contains, not starts-with, so a key with the prefix anywhere in it
							// is taken too.
							String nodeName = objField.substring(0, objField.length() - 1);
							for (String jsonField : jsonFields) {
								if (jsonField.contains(nodeName)) {
									fields.add(jsonField);
								}
							}
							HashMap<String, String> map = new HashMap<>();
							for (String hashItem : fields) {
								String itemName = hashItem.replace(nodeName + "_", "");
								// Each value is cast to String, so these keys are expected to hold
								// JSON strings.
								String value = (String) getField(parent, hashItem);
								map.put(itemName, value);
							}
							element = map;
						} else {
							// A missing key gets the type's zero value (0, 0L, 0d, 0f or false for
							// number and boolean types), so primitive fields are not set to null.
							element = getField(parent, objField, classeType);
						}
						field.set(object, element);
					}
				} catch (IllegalArgumentException e) {
					if (matcher != null) {
						Log.e("Parsing", "Type mismatch for " + objField + "=>" + getField(parent, matcher.get(objField)));
					} else {
						Log.e("Parsing", "Type mismatch for " + objField);

					}
				}
			}
			if (matcher != null) {
				field = object.getClass().getSuperclass().getDeclaredField("id");
				// The matcher's "id" entry names the JSON key, and its value is cast to String.
				field.set(object, (String) getField(parent, matcher.get("id")));
			} else {
				field = object.getClass().getSuperclass().getDeclaredField("id");
				// Joining with an empty string stores any JSON value as text, e.g. 42 becomes
				// "42"; a missing id becomes the text "null".
				field.set(object, getField(parent, "id") + "");
				
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * Like the two-argument getField, but a missing or unsupported value becomes the zero value
	 * for primitive and boxed number and boolean types, e.g. an absent key for an Integer or int
	 * field yields 0. String, JSONObject and all other types stay null.
	 */
	private static Object getField(JSONObject parent, String jsonField, Class<?> classe) {
		Object value = getField(parent, jsonField);
		if (value == null) {
			String classeName = classe.getName();
			if (classeName.equals(String.class.getName())) {
				value = null;
			} else if (classeName.equals(Integer.class.getName())) {
				value = 0;
			} else if (classeName.equals(int.class.getName())) {
				value = 0;
			} else if (classeName.equals(Long.class.getName())) {
				value = 0L;
			} else if (classeName.equals(long.class.getName())) {
				value = 0L;
			} else if (classeName.equals(Double.class.getName())) {
				value = 0d;
			} else if (classeName.equals(double.class.getName())) {
				value = 0d;
			} else if (classeName.equals(Float.class.getName())) {
				value = 0f;
			} else if (classeName.equals(float.class.getName())) {
				value = 0f;
			} else if (classeName.equals(Boolean.class.getName())) {
				value = false;
			} else if (classeName.equals(boolean.class.getName())) {
				value = false;
			} else if (classeName.equals(JSONObject.class.getName())) {
				value = null;
			} else {
				value = null;
			}
		}

		return value;
	}

	public static ArrayList<String> getObjectFields(Class<?> classe) {
		ArrayList<String> objectFields = new ArrayList<String>();
		// Only instance fields declared on classe itself are listed, not inherited ones. This is why id is
		// set through the superclass separately.
		for (Field f : classe.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				objectFields.add(f.getName());
			}
		}
		return objectFields;
	}

	/**
	 * Returns the value as the runtime type org.json stored: strings, integers, longs, doubles,
	 * floats and booleans come back as the matching Java type, nested objects as JSONObject.
	 * Arrays and JSON null (JSONObject.NULL, which is not Java null) match no branch and give
	 * null, as does a missing key.
	 */
	public static Object getField(JSONObject object, String fieldName) {
		Object o = null;
		try {
			if (object.has(fieldName) && object.get(fieldName) != null) {
				Log.d("test", "class: " + object.get(fieldName).toString().equals("null"));
				if (object.get(fieldName) instanceof String) {
					o = getStringChildrenFromJsonObject(object, fieldName);
				} else if (object.get(fieldName) instanceof Integer) {
					o = getIntegerChildrenFromJsonObject(object, fieldName);
				} else if (object.get(fieldName) instanceof Long) {
					o = getLongChildrenFromJsonObject(object, fieldName);
				} else if (object.get(fieldName) instanceof Double) {
					o = getDoubleChildrenFromJsonObject(object, fieldName);
				} else if (object.get(fieldName) instanceof Float) {
					o = getFloatChildrenFromJsonObject(object, fieldName);
				} else if (object.get(fieldName) instanceof Boolean) {
					o = getBooleanChildrenFromJsonObject(object, fieldName);
				} else if (object.get(fieldName) instanceof JSONObject) {
					Log.d("test", "JSONObject");
					o = getJsonObjectChildrenFromJsonObject(object, fieldName);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Plain HTTP GET returning the body as text. Any failure yields a string starting with
	 * <results, which getJsonObjectFromURL and getJsonFromURL recognise and turn into null.
	 */
	public static String getJsonToString(String url) {
		String line;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");

			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			line = EntityUtils.toString(httpEntity);

		} catch (Exception e) {
			line = "<results status=\"error\"><msg>" + e.toString() + "</msg></results>";
		}
		return line;
	}

	/**
	 * HTTPS counterpart; an error is printed and null is returned instead of an error string,
	 * which callers also treat as no result.
	 */
	public static String getJsonToStringByHttps(String url) {

		String line = null;

		try {
			line = HttpsWorker.doGetToString(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return line;
	}

	/**
	 * Chooses the transport by scheme prefix: URLs starting with https go through HttpsWorker, all
	 * others through the plain client. Returns null for an error body, a failed download or text
	 * that is not a JSON object, a top-level array included.
	 */
	public static JSONObject getJsonObjectFromURL(String url) {
		String line;
		if (url.startsWith("https")) {
			line = getJsonToStringByHttps(url);
		} else {
			line = getJsonToString(url);
		}

		JSONObject obj = null;

		try {
			if (line != null && !line.contains("<results")) {
				obj = new JSONObject(line);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Returns a JSONObject, a JSONArray or null. A top-level array is detected from the message of
	 * the JSONException thrown when the object parse fails, and the text is parsed again as an
	 * array; if that second parse also fails, the raw text is returned as a String.
	 */
	public static Object getJsonFromURL(String url) {
		String line;
		Object obj;
		if (url.startsWith("https")) {
			line = getJsonToStringByHttps(url);
			obj = line;
		} else {
			line = getJsonToString(url);
			obj = line;
		}

		JSONObject jsonObject = null;
		try {
			if (line != null && !line.contains("<results")) {
				jsonObject = new JSONObject(line);
			}
			obj = jsonObject;
		} catch (JSONException e) {
			// Only this exception text leads to the array retry; any other parse failure gives
			// null.
			if (e.toString().contains("of type org.json.JSONArray cannot be converted to JSONObject")) {
				try {
					obj = new JSONArray(line);
				} catch (JSONException e1) {
					// the raw string is returned
				}
			} else {
				obj = null;
			}
		}

		return obj;
	}

	/**
	 * Uses the plain HTTP client whatever the scheme and, unlike the other fetchers, lets network
	 * and parse exceptions reach the caller.
	 */
	public static JSONArray getJsonArrayFromURL(String url) throws ClientProtocolException, IOException, JSONException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");

		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse = httpClient.execute(httpGet);
		HttpEntity httpEntity = httpResponse.getEntity();
		String line = EntityUtils.toString(httpEntity);
		JSONArray obj = new JSONArray(line);
		return obj;
	}

	/**
	 * Expects a body of the form {"feed":{"entry":[...]}} and returns the entry objects in order.
	 * A missing feed or entry makes the list conversion throw, which is caught, so null is
	 * returned.
	 */
	public static ArrayList<JSONObject> getYoutubeObjectsFromUrl(String url) {
		ArrayList<JSONObject> array = null;
		try {
			JSONObject object = getJsonObjectFromURL(url);
			JSONObject feed = getJsonObjectChildrenFromJsonObject(object, "feed");
			JSONArray entries = getJsonArrayChildrenFromJsonObject(feed, "entry");
			array = getJsonObjectListChildrenFromJsonArray(entries);
		} catch (Exception e) {
			System.out.println("Exception=> getYoutubeObjectsFromUrl");
			array = null;
		}
		return array;
	}

	/**
	 * Reads parent[name]["$t"], where a text value sits inside a wrapper object; null when either
	 * level is missing.
	 */
	public static String getValueYouTubeString(JSONObject parent, String name) {
		String text = null;
		try {
			JSONObject o = getJsonObjectChildrenFromJsonObject(parent, name);
			text = getStringChildrenFromJsonObject(o, "$t");
		} catch (Exception e) {
			System.out.println("Exception=> getValueYouTubeString");
			text = null;
		}
		return text;
	}

	/**
	 * Same lookup as getValueYouTubeString, parsed as a long. A missing level unboxes a null Long
	 * and throws, and a non-numeric text fails to parse; both are caught and give 0.
	 */
	public static long getValueYouTubeLong(JSONObject parent, String name) {
		long value = 0;
		try {
			JSONObject o = getJsonObjectChildrenFromJsonObject(parent, name);
			value = getLongChildrenFromJsonObject(o, "$t");
		} catch (Exception e) {
			System.out.println("Exception=> getValueYouTubeLong");

			value = 0;
		}
		return value;
	}

	/**
	 * Returns null for a null parent, a missing key or a value that is not an object; unlike the
	 * array lookup, there is no case-insensitive fallback.
	 */
	public static JSONObject getJsonObjectChildrenFromJsonObject(JSONObject parent, String childName) {
		JSONObject child = null;
		try {
			if (parent != null) {
				if (parent.has(childName)) {
					child = parent.getJSONObject(childName);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return child;
	}

	/**
	 * Tries the exact key first, then the first key equal to childName ignoring case whose value
	 * is an array, e.g. childName Article finds key article. A matching key whose value is not an
	 * array is skipped.
	 */
	public static JSONArray getJsonArrayChildrenFromJsonObject(JSONObject parent, String childName) {
		JSONArray child = null;
		try {
			if (parent != null) {

				if (parent.has(childName)) {
					child = parent.getJSONArray(childName);
				} else {
					JSONArray nodes = parent.names();
					for (int i = 0; nodes != null && i < nodes.length(); i++) {
						try {
							if (nodes.getString(i).equalsIgnoreCase(childName)) {
								child = parent.getJSONArray(nodes.getString(i));
								return child;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return child;
	}

	/**
	 * Throws if any element is not a JSON object, and a null array fails too;
	 * getYoutubeObjectsFromUrl catches both.
	 */
	public static ArrayList<JSONObject> getJsonObjectListChildrenFromJsonArray(JSONArray parent) throws JSONException {
		ArrayList<JSONObject> liste = new ArrayList<JSONObject>();
		for (int i = 0; i < parent.length(); i++) {
			liste.add(parent.getJSONObject(i));
		}
		return liste;
	}

	public static String getStringChildrenFromJsonObject(JSONObject parent, String childName) {
		String child = null;
		try {
			if (parent != null) {
				if (parent.has(childName)) {
					child = parent.getString(childName);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return child;
	}

	/**
	 * Reads the value as text and parses it, so a number stored as a JSON string such as "42" also
	 * yields 42L.
	 */
	public static Long getLongChildrenFromJsonObject(JSONObject parent, String childName) {
		Long child = null;
		try {
			if (parent != null) {
				if (parent.has(childName)) {
					child = Long.valueOf(parent.getString(childName));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return child;
	}

	/**
	 * The text "null" maps to 0 instead of being parsed.
	 */
	public static Integer getIntegerChildrenFromJsonObject(JSONObject parent, String childName) {
		Integer child = null;
		try {
			if (parent != null) {
				if (parent.has(childName)) {
					if (!parent.getString(childName).equals("null")) {
						child = Integer.valueOf(parent.getString(childName));
					} else {
						child = 0;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return child;
	}

	public static Float getFloatChildrenFromJsonObject(JSONObject parent, String childName) {
		Float child = null;
		try {
			if (parent != null) {
				if (parent.has(childName)) {
					child = Float.valueOf(parent.getString(childName));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return child;
	}

	public static Double getDoubleChildrenFromJsonObject(JSONObject parent, String childName) {
		Double child = null;
		try {
			if (parent != null) {
				if (parent.has(childName)) {
					child = Double.valueOf(parent.getString(childName));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return child;
	}

	public static Boolean getBooleanChildrenFromJsonObject(JSONObject parent, String childName) {
		Boolean child = null;
		try {
			if (parent != null) {
				if (parent.has(childName)) {
					child = Boolean.valueOf(parent.getBoolean(childName));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return child;
	}

	/**
	 * Wrapper key under which responses may nest their payload; getDataArray, the
	 * getObjectsFromurl overloads and getJSONArrayFromString look for it.
	 */
	private static final String DATA_NODE = "data";

	/**
	 * Expects {"data":[...]} text. Elements are collected until the first failure, so a non-object
	 * element cuts the list short instead of being skipped; malformed text gives an empty list.
	 */
	public static ArrayList<JSONObject> getJSONArrayFromString(String string) {

		ArrayList<JSONObject> elements = new ArrayList<JSONObject>();

		try {
			JSONArray array = new JSONObject(string).getJSONArray(DATA_NODE);
			for (int i = 0; i < array.length(); i++) {
				elements.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return elements;
	}

	/**
	 * A simpler mapping than getObjectFromJSONObject: only fields whose name equals a JSON key are
	 * set, with values as getField returns them, so absent keys keep the field's initial value and
	 * no id is set. A type mismatch or any other reflection error ends the loop, and the instance
	 * is returned with the fields set so far.
	 */
	public static Object parse(Class<?> classe, JSONObject object) {
		Object o = null;
		try {
			o = classe.getConstructor().newInstance();
			ArrayList<String> jsonFields = getJSONFields(object);
			ArrayList<String> objectFields = getObjectFields(classe);
			for (String objFieldName : objectFields) {
				for (String jsonFieldName : jsonFields) {
					if (objFieldName.equals(jsonFieldName)) {
						Field field = o.getClass().getDeclaredField(objFieldName);
						field.setAccessible(true);
						Log.d("test", jsonFieldName);
						field.set(o, getField(object, jsonFieldName));
						Log.d("Debug", o.toString());
					}

				}

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return o;
	}

	private static ArrayList<String> getJSONFields(JSONObject object) throws JSONException {
		ArrayList<String> jsonField = new ArrayList<>();
		for (int i = 0; i < object.names().length(); i++) {
			jsonField.add(object.names().getString(i));
		}
		return jsonField;
	}

}
