/*
 * Parses a query string of key=value pairs joined by "&" into a table, where a value containing
 * "+" is kept as an array of its parts. Only pairs that split into exactly two tokens on "=" are
 * stored, and a repeated key keeps its last value. getString and getStringArray read the table
 * back.
 */
package app.ui;

import java.util.Hashtable;
import java.util.regex.Pattern;

final public class QueryParser {
    /**
     * The delimiters are quoted because String.split takes a regular expression, in which "+"
     * would otherwise be a quantifier.
     */
    private static final String pairDelimiter = Pattern.quote("&");
    private static final String keyValueDelimiter = Pattern.quote("=");
    private static final String arrayDelimiter = Pattern.quote("+");

    private Hashtable<String, Object> params;

    public QueryParser(String query) {
        String[] pairTokens;
        String[] keyValueTokens;

        pairTokens = query.split(pairDelimiter);

        for (String pair: pairTokens) {
            if (pair.trim().length() == 0)
                continue;

            keyValueTokens = pair.split(keyValueDelimiter);

            // For "a=1&b=x+y&c&d=1=2", a maps to "1" and b to {"x","y"}, while c and d are
            // dropped; "k=" is dropped too, since split discards the trailing empty token.
            if (keyValueTokens.length == 2) {
                if (params == null)
                    params = new Hashtable<String, Object>();

                String key = keyValueTokens[0];
                String value = keyValueTokens[1];
                String[] parts = value.split(arrayDelimiter);

                if (parts.length == 1)
                    params.put(key, value);
                else
                    params.put(key, parts);
            }
        }
    }

    public final String getString(String key) {
        if (params == null)
            return null;

        if (!params.containsKey(key))
            return null;

        Object value = params.get(key);
        if (value == null)
            return null;

        if (value instanceof String)
            return (String)value;

        throw new RuntimeException("Non-String value was found when a String value was expected.");
    }

    public final String[] getStringArray(String key) {
        if (params == null)
            return null;

        // A missing key gives an empty array, but a parser that stored no pair at all gives null.
        if (!params.containsKey(key))
            return new String[0];

        Object value = params.get(key);
        if (value == null)
            return new String[0];

        if (value instanceof String)
            return new String[] { (String)value };

        if (value instanceof String[])
            return (String[])value;

        throw new RuntimeException("Value of unexpected type was found when a String value or String array was expected.");
    }
}
