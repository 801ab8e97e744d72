// Stand-in for the host platform: query over all rows of a DAO's table, mapped by the DAO's RowMapper.
package com.evvalio.bpms.commons.mvc.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.util.DBSql;

import java.util.List;

public class DaoQuery<T> {

	private final String entityName;
	private final RowMapper<T> rowMapper;

	DaoQuery(String entityName, RowMapper<T> rowMapper) {
		this.entityName = entityName;
		this.rowMapper = rowMapper;
	}

	public List<T> list() {
		return DBSql.query("SELECT * FROM " + entityName, rowMapper);
	}
}
