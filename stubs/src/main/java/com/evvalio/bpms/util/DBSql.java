// Stand-in for the host platform: static JDBC helper over the database named in server.properties; runs the SQL it is given with the values as parameters.
package com.evvalio.bpms.util;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.MapResultSetExtractor;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Values are bound as JDBC parameters: positional {@code ?} from varargs or an Object[], or named
 * {@code :NAME} placeholders from a map (each {@code :NAME} outside quotes becomes {@code ?} and is
 * bound with the map's value of NAME, in order). A positional call whose SQL carries {@code :NAME}
 * placeholders binds them in order too. Methods that take a Connection use the caller's and leave it
 * open; the others open and close their own. SQL errors come out as AWSDataAccessException, except
 * from {@link #batch}, whose callers roll back on SQLException.
 */
public final class DBSql {

	private DBSql() {
	}

	public static Connection open() {
		try {
			Class.forName(AWSServerConf.getDatabaseDriver());
			return DriverManager.getConnection(AWSServerConf.getDatabaseUrl(), AWSServerConf.getDatabaseUsername(),
					AWSServerConf.getDatabasePassword());
		} catch (ClassNotFoundException | SQLException e) {
			throw new AWSDataAccessException(e);
		}
	}

	public static void close(Connection conn) {
		close(conn, null, null);
	}

	public static void close(Statement stmt, ResultSet rs) {
		close(null, stmt, rs);
	}

	public static void close(Connection conn, Statement stmt, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				// A connection handed back with its transaction still open keeps what it did.
				if (!conn.isClosed() && !conn.getAutoCommit()) {
					conn.commit();
				}
				conn.close();
			}
		} catch (SQLException e) {
			throw new AWSDataAccessException(e);
		}
	}

	public static String getDBDateFunction() {
		return "NOW()";
	}

	/**
	 * INSERT of the map's columns into the table, with a named placeholder per column, for
	 * {@link #update(String, Map)} with the same map.
	 */
	public static String getInsertStatement(String table, Map<String, Object> columns) {
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (String column : columns.keySet()) {
			if (names.length() > 0) {
				names.append(", ");
				values.append(", ");
			}
			names.append(column);
			values.append(':').append(column);
		}
		return "INSERT INTO " + table + " (" + names + ") VALUES (" + values + ")";
	}

	public static int update(String sql, Object... params) {
		Connection conn = open();
		try {
			return update(conn, sql, params);
		} finally {
			close(conn);
		}
	}

	public static int update(String sql, Map<String, Object> params) {
		Connection conn = open();
		try {
			return update(conn, sql, params);
		} finally {
			close(conn);
		}
	}

	public static int update(Connection conn, String sql, Object... params) {
		PreparedStatement ps = null;
		try {
			ps = prepare(conn, sql, params);
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new AWSDataAccessException(e);
		} finally {
			close(ps, null);
		}
	}

	public static int update(Connection conn, String sql, Map<String, Object> params) {
		return update(conn, sql, namedValues(sql, params));
	}

	public static int[] batch(Connection conn, String sql, BatchPreparedStatementSetter setter) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			int size = setter.getBatchSize();
			for (int i = 0; i < size; i++) {
				setter.setValues(ps, i);
				ps.addBatch();
			}
			return ps.executeBatch();
		} finally {
			ps.close();
		}
	}

	public static <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) {
		Connection conn = open();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = prepare(conn, sql, params);
			rs = ps.executeQuery();
			List<T> list = new ArrayList<T>();
			int rowNum = 0;
			while (rs.next()) {
				list.add(mapper.mapRow(rs, rowNum++));
			}
			return list;
		} catch (SQLException e) {
			throw new AWSDataAccessException(e);
		} finally {
			close(conn, ps, rs);
		}
	}

	public static <T> List<T> query(String sql, Map<String, Object> params, RowMapper<T> mapper) {
		return query(sql, mapper, namedValues(sql, params));
	}

	/**
	 * All rows, mapped by the extractor's RowMapper, keyed by the 0-based row number.
	 */
	public static Map<Integer, Object> query(String sql, MapResultSetExtractor extractor, Object... params) {
		Connection conn = open();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = prepare(conn, sql, params);
			rs = ps.executeQuery();
			return extractor.extractData(rs);
		} catch (SQLException e) {
			throw new AWSDataAccessException(e);
		} finally {
			close(conn, ps, rs);
		}
	}

	/**
	 * The first row through the mapper, or null when there is none.
	 */
	public static <T> T getObject(String sql, RowMapper<T> mapper, Object... params) {
		List<T> list = query(sql, mapper, params);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The named column of the first row; 0 when there is no row or the value is NULL.
	 */
	public static int getInt(String sql, String column) {
		return getIntOfColumn(sql, column, new Object[0]);
	}

	public static int getInt(String sql, String column, Map<String, Object> params) {
		return getIntOfColumn(sql, column, namedValues(sql, params));
	}

	/**
	 * The first column of the first row; 0 when there is no row or the value is NULL.
	 */
	public static int getInt(String sql, Object... params) {
		Integer value = getObject(sql, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getInt(1);
			}
		}, params);
		return value == null ? 0 : value;
	}

	/**
	 * The first column of the first row, or null when there is no row.
	 */
	public static String getString(String sql, Object... params) {
		return getObject(sql, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, params);
	}

	private static int getIntOfColumn(String sql, final String column, Object[] params) {
		Integer value = getObject(sql, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getInt(column);
			}
		}, params);
		return value == null ? 0 : value;
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
		List<String> names = new ArrayList<String>();
		PreparedStatement ps = conn.prepareStatement(toPositional(sql, names));
		for (int i = 0; i < params.length; i++) {
			Object value = params[i];
			if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof java.sql.Time)
					&& !(value instanceof Timestamp)) {
				value = new Timestamp(((java.util.Date) value).getTime());
			}
			ps.setObject(i + 1, value);
		}
		return ps;
	}

	/**
	 * The map's values in the order the SQL names them; a name the map lacks binds NULL.
	 */
	private static Object[] namedValues(String sql, Map<String, Object> params) {
		List<String> names = new ArrayList<String>();
		toPositional(sql, names);
		Object[] values = new Object[names.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = params.get(names.get(i));
		}
		return values;
	}

	/**
	 * The SQL with each :NAME outside quoted text replaced by ?, adding the names in order.
	 */
	private static String toPositional(String sql, List<String> names) {
		StringBuilder out = new StringBuilder(sql.length());
		char quote = 0;
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (quote != 0) {
				if (c == '\\' && i + 1 < sql.length()) {
					out.append(c);
					i++;
					c = sql.charAt(i);
				} else if (c == quote) {
					quote = 0;
				}
				out.append(c);
				i++;
			} else if (c == '\'' || c == '"' || c == '`') {
				quote = c;
				out.append(c);
				i++;
			} else if (c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))
					&& (i == 0 || sql.charAt(i - 1) != ':')) {
				int end = i + 1;
				while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end))) {
					end++;
				}
				names.add(sql.substring(i + 1, end));
				out.append('?');
				i = end;
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}
}
