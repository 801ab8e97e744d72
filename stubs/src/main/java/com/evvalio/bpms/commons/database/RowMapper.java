// Stand-in for the host platform: maps one JDBC row to one element.
package com.evvalio.bpms.commons.database;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface RowMapper<T> {

	T mapRow(ResultSet rs, int rowNum) throws SQLException;
}
