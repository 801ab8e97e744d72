// Stand-in for the host platform: base DAO of one table (entityName), read through rowMapper(); rows are found and deleted by their ID column.
package com.evvalio.bpms.commons.mvc.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.util.DBSql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DaoObject<T> {

	protected DaoObject() {
	}

	public abstract String entityName();

	public abstract RowMapper<T> rowMapper();

	public abstract int insert(T model);

	public abstract int update(T model);

	public int create(T model) throws SQLException {
		return insert(model);
	}

	public int delete(Object id) {
		return DBSql.update("DELETE FROM " + entityName() + " WHERE ID=?", id);
	}

	/**
	 * Sets the map's columns to its values in the row whose ID is the id.
	 */
	public int update(String id, Map<String, Object> values) {
		StringBuilder sql = new StringBuilder("UPDATE ").append(entityName()).append(" SET ");
		List<Object> params = new ArrayList<Object>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (!params.isEmpty()) {
				sql.append(", ");
			}
			sql.append(entry.getKey()).append("=?");
			params.add(entry.getValue());
		}
		sql.append(" WHERE ID=?");
		params.add(id);
		return DBSql.update(sql.toString(), params.toArray());
	}

	/**
	 * The row whose ID is the id, or null.
	 */
	public T queryById(String id) {
		return DBSql.getObject("SELECT * FROM " + entityName() + " WHERE ID=?", rowMapper(), id);
	}

	public DaoQuery<T> query() {
		return new DaoQuery<T>(entityName(), rowMapper());
	}

	/**
	 * The current row of the result set as a model, through rowMapper().
	 */
	public T record2Model(ResultSet rs) throws SQLException {
		return rowMapper().mapRow(rs, rs.getRow());
	}
}
