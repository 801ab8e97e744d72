// Stand-in for the host platform: binds the values of each statement of a JDBC batch.
package com.evvalio.bpms.commons.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface BatchPreparedStatementSetter {

	void setValues(PreparedStatement ps, int i) throws SQLException;

	int getBatchSize();
}
