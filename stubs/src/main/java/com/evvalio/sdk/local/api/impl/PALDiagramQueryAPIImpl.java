// Stand-in for the host platform: the labels a PAL report template may hold, as JSON arrays of names: the intrinsic file and shape labels, and the extended labels file_<id> and shape_<id> of the attributes defined in the PAL attribute tables.
package com.evvalio.sdk.local.api.impl;

import com.alibaba.fastjson.JSONArray;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.sdk.local.api.PALDiagramQueryAPI;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PALDiagramQueryAPIImpl implements PALDiagramQueryAPI {

	private static final String[] INTRINSIC_LABELS = { "fileId", "fileNo", "fileName", "fileVersion", "fileType", "fileDesc",
			"fileInput", "fileOutput", "fileOwnerUser", "fileOwnerDept", "fileAuthor", "filePublishDate", "fileModifyUser",
			"fileModifyDate", "shapeId", "shapeName", "shapeType", "shapeDesc" };

	private static final RowMapper<String> LABEL = new RowMapper<String>() {
		@Override
		public String mapRow(ResultSet rs, int rowNum) throws SQLException {
			return rs.getString("LABEL");
		}
	};

	@Override
	public String getAllIntrinsicLabels() {
		return JSONArray.toJSONString(INTRINSIC_LABELS);
	}

	/**
	 * file_&lt;ATTRID&gt; of the file attributes not deleted, shape_&lt;ATTRID&gt; of the shape
	 * attributes, and shape_number, the shape number every shape carries.
	 */
	@Override
	public String getExtendLabels() {
		JSONArray labels = new JSONArray();
		for (String attrId : DBSql.query(
				"SELECT DISTINCT ATTRID AS LABEL FROM SYS_COE_PAL_ATTRIBUTE WHERE ISDELETE IS NULL OR ISDELETE <> ?", LABEL, "1")) {
			labels.add("file_" + attrId);
		}
		for (String attrId : DBSql.query("SELECT DISTINCT ATTRID AS LABEL FROM SYS_COE_PAL_SHAPE_ATTRIBUTE", LABEL)) {
			labels.add("shape_" + attrId);
		}
		labels.add("shape_number");
		return labels.toJSONString();
	}
}
