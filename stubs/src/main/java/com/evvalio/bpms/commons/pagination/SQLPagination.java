// Stand-in for the host platform: MySQL paging of a given SQL.
package com.evvalio.bpms.commons.pagination;

public final class SQLPagination {

	private SQLPagination() {
	}

	/**
	 * The SQL limited to limit rows beginning at row start, counted from 1 (0 is read as 1).
	 */
	public static String getPaginitionSQL(String sql, int start, int limit) {
		return sql + " LIMIT " + Math.max(start - 1, 0) + ", " + limit;
	}
}
