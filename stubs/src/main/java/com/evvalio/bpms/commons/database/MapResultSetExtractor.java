// Stand-in for the host platform: reads all rows through a RowMapper into a map keyed by the 0-based row number.
package com.evvalio.bpms.commons.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapResultSetExtractor {

	private final RowMapper<?> rowMapper;

	public MapResultSetExtractor(RowMapper<?> rowMapper) {
		this.rowMapper = rowMapper;
	}

	public Map<Integer, Object> extractData(ResultSet rs) throws SQLException {
		Map<Integer, Object> rows = new LinkedHashMap<Integer, Object>();
		int rowNum = 0;
		while (rs.next()) {
			rows.put(rowNum, rowMapper.mapRow(rs, rowNum));
			rowNum++;
		}
		return rows;
	}
}
