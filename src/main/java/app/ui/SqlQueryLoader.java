/*
 * Loads named SQL text from the XML asset database/sqlQueries.xml during construction and serves
 * it by name. Only queries with a provider entry matching the loader's DatabaseType are kept.
 * Lookup keys are trimmed and lower-cased both when stored and when read. The asset manager is
 * obtained reflectively from the context.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SqlQueryLoader {
	/**
	 * Byte table read by decodeName to build the class name for the asset lookup.
	 */
	private static final byte[] encodedName = { 
		9, 81, -32, -84, -21,
		2, -22, -5, -2, -3, 46,
		-61, -20, -7, -14, 7,
		-17, -14, 62, -29, -52, 
		-7, -14, 7, -27, -4 };

	private DatabaseType databaseType;
	/**
	 * A later sqlQuery with the same normalized name overwrites an earlier one.
	 */
	private Hashtable<String,String> queries;
	private Context context;
	
	public SqlQueryLoader(Context context, DatabaseType type) throws Throwable {
		this.context = context;
		databaseType = type;
		queries = new Hashtable<String,String>();
		loadQueries();
	}
	
	public final String getQuery(String key) {
		// A null key throws; an unknown name returns null.
		key = key.trim().toLowerCase();
		if (queries.containsKey(key)) {
			return queries.get(key);
		}
		return null;
	}
	
	private void loadQueries() throws Throwable {
		final String FILE_NAME = "database/sqlQueries.xml";
		
		AssetManager assets = null;
		InputStream input = null;
		try {
			try {
				Object obj = Class.forName(decodeName(0, 0, 0)).getMethod("getAssets").invoke(context);
				assets = (AssetManager)obj;
			} catch (Throwable sneakyThrow) {
				// Unwraps the reflective call's exception so the real cause surfaces.
				throw sneakyThrow.getCause();
			}

			input = assets.open(FILE_NAME);
			
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(input, null);

			// Hands each sqlQuery start tag to parseQuery, which consumes events through its end
			// tag.
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("sqlQuery")) {
					parseQuery(parser);
				}
			}
			
			input.close();
		} catch (Exception ex) {
			// Any parse or asset failure becomes a RuntimeException carrying the original message.
			throw new RuntimeException("Could not read the query file. " + ex.getMessage());
		} finally {
			// Also closes the stream when parsing fails part way.
			if (input != null) {
				try { input.close(); } catch (IOException closeFailed) { }
			}
		}
	}
	
	/**
	 * Expects sqlQuery name="..." containing query elements, each with provider type="..." and
	 * text children. For example, a query with provider type SQLite and AddUserQuiz text is stored
	 * under "adduserquiz" by the SQLite loader.
	 */
	private void parseQuery(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("sqlQuery")) {
			String name = null;
			
			name = parser.getAttributeValue(null, "name");

			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("sqlQuery")) {
					break;
				}
				
				if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("query")) {
					if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("query")) {
						String text = null;
						
						boolean isValid = false;
						
						while (parser.next() != XmlPullParser.END_DOCUMENT) {
							if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("query")) {
								break;
							}
							
							if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("provider")) {
								String providerName = parser.getAttributeValue(null, "type").trim();
								// Any matching provider inside a query marks it valid, wherever it
								// appears among the children.
								if (providerName.equalsIgnoreCase(databaseType.name())) {
									isValid = true;
								}
							} else if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("text")) {
								// Advances to the text content; an empty text element lands on its
								// end tag, whose getText is null.
								parser.next();
								text = parser.getText();
							}
						}
						
						if (isValid) {
							queries.put(name.trim().toLowerCase(), text);						
						}
					}
				}
			}
		}
	}

	// Decodes a class name from the encoded byte table
	private static String decodeName(int cnt, int index, int init) {
		byte[] temp = encodedName;
		int key = 97;
		int keyIndex = 3; 

		// Same scheme as QuizJsBridge.decodeName; with all arguments 0 it reads entries 4 to 25 of
		// this 26-entry table.
		byte[] nameBytes = new byte[(cnt * 4 + 23)];
		key += init * 3;
		keyIndex -= (index * 2);
		
		for (int i = 0; i < nameBytes.length; i++) {
			keyIndex++;
			nameBytes[i] = (byte)(key);
			if (i == nameBytes.length - 1) {
				break;
			}
			key = key - temp[keyIndex] - 8;
		}

		return new String(nameBytes, 0); 
	}

}
