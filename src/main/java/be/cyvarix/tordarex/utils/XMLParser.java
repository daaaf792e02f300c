/*
 * Downloads and parses an XML document in the background, then reports to one listener on the main
 * thread. read starts an AsyncTask whose background step opens the URL and hands the stream to
 * parse. The node name and keys given at construction choose what parse collects. The listener
 * also receives this parser, so it can read back the identifier set before read.
 */
package be.cyvarix.tordarex.utils;

import android.os.AsyncTask;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an XML document off the main thread: one map per element named after the node, holding
 * the text of its children named after the keys. The list goes to the listener on the main
 * thread; a document that can't be read or parsed gives an empty list.
 */
public class XMLParser {

	public interface XMLParserListener {
		public void onXMLFinished(ArrayList<HashMap<String, String>> results, XMLParser parser) throws SQLException;
	}

	private final String _node;
	private final ArrayList<String> _keys;
	private final XMLParserListener _listener;
	/**
	 * Only carried along for the listener; parsing never reads it.
	 */
	private String _identifier;

	public XMLParser(String node, ArrayList<String> keys, XMLParserListener listener) {
		_node = node;
		_keys = keys;
		_listener = listener;
	}

	public String getIdentifier() {
		return _identifier;
	}

	public void setIdentifier(String identifier) {
		_identifier = identifier;
	}

	/**
	 * Returns at once. Each call runs a new task, so several reads on one parser each report
	 * separately, in whatever order they finish.
	 */
	public void read(String url) {
		new AsyncTask<String, Void, ArrayList<HashMap<String, String>>>() {

			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
				// Any failure, from a malformed URL to a network or parse error, is printed and
				// turned into an empty list, so the listener can't tell it from a document without
				// matching nodes.
				try {
					return parse(new URL(params[0]).openStream());
				} catch (Exception e) {
					e.printStackTrace();
					return new ArrayList<HashMap<String, String>>();
				}
			}

			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> results) {
				// Only SQLException from the listener is caught and printed here; other exceptions
				// reach the main thread.
				try {
					_listener.onXMLFinished(results, XMLParser.this);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.execute(url);
	}

	private ArrayList<HashMap<String, String>> parse(InputStream in) throws Exception {
		ArrayList<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		try {
			// getElementsByTagName searches the whole tree in document order, so a matching
			// element nested inside another also becomes its own map.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName(_node);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				HashMap<String, String> map = new HashMap<String, String>();
				for (String key : _keys) {
					NodeList values = element.getElementsByTagName(key);
					// A key without a matching descendant is left out of the map rather than
					// mapped to null, and only its first match counts. Example: keys title and
					// price on an element holding one title A give {title=A}.
					if (values.getLength() > 0) {
						map.put(key, values.item(0).getTextContent());
					}
				}
				results.add(map);
			}
		} finally {
			// Closes the stream even when parsing throws; the exception still reaches
			// doInBackground.
			in.close();
		}
		return results;
	}
}
