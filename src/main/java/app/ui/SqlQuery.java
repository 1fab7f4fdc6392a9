/*
 * Turns SQL with named @ parameters into positional SQL plus string bind arguments. prepare()
 * strips comments, collects @name tokens in text order and swaps each known one for ?, a cast ?,
 * or NULL, adding non-null values to bindArgs in the same order. sql and parameters must be set
 * before prepare is called.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SqlQuery {

	private static final Pattern PARAMETER_PATTERN = Pattern.compile("@[a-zA-Z0-9]+");

	private static final Pattern BLOCK_COMMENT_PATTERN = Pattern.compile("/\\*.*?\\*/",
			Pattern.DOTALL);

	private static final Pattern LINE_COMMENT_PATTERN = Pattern.compile("--.*$",
			Pattern.MULTILINE);

	String sql;

	SqliteDatabase database;

	ArrayList<SqlParameter> parameters;

	String preparedSql;

	String[] bindArgs;

	public SqlQuery(final String sql) {
		this.sql = sql;
		this.parameters = new ArrayList<SqlParameter>();
	}

	public SqlQuery(final SqliteDatabase database) {
		this.database = database;
		this.parameters = new ArrayList<SqlParameter>();
	}

	public final void prepare() {
		final String stripped1 = SqlQuery.BLOCK_COMMENT_PATTERN.matcher(
				this.sql).replaceAll("");
		final String strippedSql = SqlQuery.LINE_COMMENT_PATTERN.matcher(
				stripped1).replaceAll("");

		final ArrayList<String> parameterList = new ArrayList<String>();
		Matcher m = SqlQuery.PARAMETER_PATTERN.matcher(strippedSql);
		while (m.find()) {
			parameterList.add(m.group());
		}

		Hashtable<String, SqlParameter> parameterMap = this.buildParameterMap();
		String finishedSql = strippedSql;
		final ArrayList<String> finalParamValues = new ArrayList<String>();
		for (final String parameterId : parameterList) {
			final String key = parameterId.trim().toLowerCase();
			final SqlParameter parameter = parameterMap.get(key);
			if (parameter != null) {
				if (parameter.value == null) {
					// The lookahead keeps @id from matching inside @idx, replaceAll covers every
					// occurrence at once, and the token holds no regex metacharacters.
					finishedSql = finishedSql
							.replaceAll(parameterId + "(?![a-zA-Z0-9])", "NULL");
					continue;
				}
				String sqlReplacement = "?";
				if (parameter.dataType == DataType.Boolean
						|| parameter.dataType == DataType.Int
						|| parameter.dataType == DataType.Int16
						|| parameter.dataType == DataType.Int32) {
					sqlReplacement = "CAST(? AS INT)";
				} else if (parameter.dataType == DataType.Float
						|| parameter.dataType == DataType.Double) {
					sqlReplacement = "CAST(? AS REAL)";
				}

				// Bind values are strings, hence the CASTs. replaceFirst takes the leftmost
				// remaining token: for "a=@x OR b=@y OR c=@x", with x an Int of "1" and y "s", the
				// result is "a=CAST(? AS INT) OR b=? OR c=CAST(? AS INT)" with args 1, s, 1.
				finishedSql = finishedSql.replaceFirst(parameterId + "(?![a-zA-Z0-9])",
						sqlReplacement);
				finalParamValues.add(parameter.value);
			}
		}

		this.preparedSql = finishedSql;
		this.bindArgs = finalParamValues.toArray(new String[0]);
	}

	private Hashtable<String, SqlParameter> buildParameterMap() {
		Hashtable<String, SqlParameter> parameterMap = new Hashtable<String, SqlParameter>();

		for (final SqlParameter parameter : this.parameters) {
			final String key = parameter.name.trim().toLowerCase();
			// The first parameter added under a name wins; names match ignoring case and
			// surrounding spaces.
			if (!parameterMap.containsKey(key)) {
				parameterMap.put(key, parameter);
			}
		}

		return parameterMap;
	}
}
