package com.evvalio.coe.pal.repository.dao;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PALRepository extends DaoObject<PALRepositoryModel> {
	private class PALRespositoryModelMapper implements RowMapper<PALRepositoryModel>{
		@Override
		public PALRepositoryModel mapRow(ResultSet rs, int arg1) throws SQLException {
			return record2Model(rs);
		}
	}
	public List<String> searchRepositoryByPublisherPortal(String ids, String filter, String order, String name){
		String[] idstrs = ids.split(",");
		StringBuilder idsb = new StringBuilder();
		for (int i = 0; i < idstrs.length; i++) {
			idsb.append("'").append(idstrs[i].replace("'", "''")).append("',");
		}
		String idsString = idsb.toString();
		idsString = idsString.substring(0, idsString.lastIndexOf(","));
		StringBuilder sql = new StringBuilder("SELECT r.id, p.PUBLISHDATE, r.PLRD, r.PLRP, r.plorderindex FROM SYS_COE_PAL_REPOSITORY r, SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl");
		sql.append(" WHERE r.id = pl.palrepositoryid AND pl.pid = p.id  AND r.id IN (").append(idsString).append(")");
		Object[] param = {"",""};
		if (filter != null && !"".equals(filter)) {
			JSONObject filterJson = JSONObject.parseObject(filter);
			Iterator it = filterJson.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = filterJson.getString(key);
				if(!key.equals("publishdate")){
					String[] valueStrs = value.split(",");
					StringBuilder valuesb = new StringBuilder();
					for (int i = 0; i < valueStrs.length; i++) {
						valuesb.append("'").append(valueStrs[i].replace("'", "''")).append("',");
					}
					String valueString = valuesb.toString();
					valueString = valueString.substring(0, valueString.lastIndexOf(","));
					sql.append(" AND "+ key + " in ("). append(valueString).append(")");
					continue;
				}
				String beginTime = "";
				String endTime = "";
				
					// 格式化日期
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// 1、取得本地时间：
				Timestamp currentTime = new Timestamp(System.currentTimeMillis());
				// 2、输出
				beginTime = formatter.format(currentTime);
				// 获得想要的数字
				int num = Integer.parseInt(value.substring(0, value.indexOf("-")));
				// 获得日历
				Calendar cal = new GregorianCalendar();
				cal.setTime(currentTime);
				// 被减时间
				if(value.contains("year")){
					int year = cal.get(Calendar.YEAR);
					year -= num;
					cal.set(Calendar.YEAR, year);
				}else if(value.contains("month")){
					int month = cal.get(Calendar.MONTH);
					month -= num;
					cal.set(Calendar.MONTH, month);
				}else if(value.contains("day")){
					int day = cal.get(Calendar.DAY_OF_MONTH);
					day -= num;
					cal.set(Calendar.DAY_OF_MONTH, day);
				}
				Date myDate = cal.getTime();
				endTime = formatter.format(myDate);
				sql.append(" AND "+ key + " BETWEEN ? AND ?");
				param[0] = endTime;
				param[1] = beginTime;
			}
		}
		if (name != null && !"".equals(name)) {
			String namelike = "";
			// 判断是否包含特殊字符串
			if (StringUtil.containSpecialChar(name)) {
				namelike = "'%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%'" + (AWSServerConf.isMySQL() ? "ESCAPE '\\\\'" : " ESCAPE '\\'");
			} else {
				namelike = "'%" + name.toLowerCase().replace("'", "''") + "%'";
			}
			sql.append(" AND lower(r.plname) LIKE "+namelike.toLowerCase());
		}
		if (order != null && !"".equals(order)) {
			sql.append(" ORDER BY "+order);
		}else{
			sql.append(" ORDER BY plorderindex");
		}
		List<String> list;
		if(param[0].equals("")){
			list = DBSql.query(sql.toString(), new RowMapper<String>(){

				@Override
				public String mapRow(ResultSet rs, int arg1) throws SQLException {
					return rs.getString(1);
				}
				
			}, new Object[]{});
		}else{
			list = DBSql.query(sql.toString(), new RowMapper<String>(){

				@Override
				public String mapRow(ResultSet rs, int arg1) throws SQLException {
					return rs.getString(1);
				}
				
			}, param);
		}
		
		//去重
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
		return list;
	}
	
	public List<Map<String, String>> searchRepositoryPlrdByPublisherPortal(String roleId){
		String sql = "SELECT DISTINCT(PLRD), sr.RELATIONSHAPETEXT FROM SYS_COE_PAL_REPOSITORY r, SYS_COE_PAL_USERGROUP_PERM p"
				+ ", SYS_COE_PAL_USERGROUP_ROLE role, SYS_COE_PAL_SHAPE_RELATION sr WHERE r.plrd <> '' AND r.plrd IS NOT NULL"
				+ " AND p.GROUPID = role.GROUPID AND p.RESOURCEID = r.id AND r.PLRD=sr.RELATIONSHAPEID AND role.roleid=?";
		return DBSql.query(sql, new RowMapper<Map<String,String>>(){

			@Override
			public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", rs.getString(1));
				map.put("name", rs.getString(2));
				return map;
			}}, new Object[]{roleId});
	}
	
	public List<Map<String, String>> searchRepositoryPlrpByPublisherPortal(String roleId){
		String sql = "SELECT DISTINCT(PLRP), sr.RELATIONSHAPETEXT FROM SYS_COE_PAL_REPOSITORY r, SYS_COE_PAL_USERGROUP_PERM p"
				+ ", SYS_COE_PAL_USERGROUP_ROLE role, SYS_COE_PAL_SHAPE_RELATION sr WHERE r.plrp <> '' AND r.plrp IS NOT NULL"
				+ " AND p.GROUPID = role.GROUPID AND p.RESOURCEID = r.id AND r.PLRP=sr.RELATIONSHAPEID AND role.roleid = ?";
		return DBSql.query(sql, new RowMapper<Map<String,String>>(){

			@Override
			public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", rs.getString(1));
				map.put("name", rs.getString(2));
				return map;
			}}, new Object[]{roleId});
	}
	
	public boolean deleteRepositorysByWsId(String wsId){
		boolean flag = true;
		Connection conn = DBSql.open();
		try {
			// 开启事务
			conn.setAutoCommit(false);
			Object[] params = new Object[] { wsId };
			String deleteShapeCopySql = "DELETE FROM SYS_COE_PAL_SHAPE_COPY WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapeCopySql, params);
			String deleteShapePasteSql = "DELETE FROM SYS_COE_PAL_SHAPE_PASTE WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapePasteSql, params);
			String deleteShapeRelationSql = "DELETE FROM SYS_COE_PAL_SHAPE_RELATION WHERE FILEID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapeRelationSql, params);
			String deleteUpfileSql = "DELETE FROM SYS_COE_PAL_UPFILE WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteUpfileSql, params);
			String deleteRepositoryPropertySql = "DELETE FROM SYS_COE_PAL_PROPERTY WHERE PLID IN (SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteRepositoryPropertySql, params);
			String deletePropertySql = "DELETE FROM SYS_COE_PROPERTY WHERE PROPERTYKEY IN (SELECT CONCAT(id, '_attr') AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) OR PROPERTYKEY IN (SELECT CONCAT('mark_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT CONCAT('link_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT CONCAT('link_app_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT CONCAT('use_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) ";
			if(AWSServerConf.getDatabaseProvider().equals("sqlserver")){
				deletePropertySql = "DELETE FROM SYS_COE_PROPERTY WHERE PROPERTYKEY IN (SELECT id+'_attr' AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT 'mark_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT 'link_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT 'link_app_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  OR PROPERTYKEY IN (SELECT 'use_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) ";
			}
			DBSql.update(conn, deletePropertySql, new Object[]{wsId, wsId, wsId, wsId, wsId});
			String deleteCorrelateSql = "DELETE FROM SYS_COE_PAL_CORRELATE WHERE WSID=?";
			DBSql.update(conn, deleteCorrelateSql, params);
			String specialPropertySql = "DELETE FROM SYS_COE_PAL_SPECIAL_PROPERTY WHERE WSID=?";
			DBSql.update(conn, specialPropertySql, params);
			String deleteRepositorySql = "DELETE FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?";
			DBSql.update(conn, deleteRepositorySql, params);
		} catch (SQLException e1) {
			e1.printStackTrace();
			flag = false;
			try {
				// 如果出现异常，就做事务回滚
				conn.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
		} finally {
			try {
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
			DBSql.close(conn);
		}
		return flag;
	}
	
	public boolean deleteFileShapeAttrByWsId(String wsId){
		boolean flag = true;
		Connection conn = DBSql.open();
		try {
			// 开启事务
			conn.setAutoCommit(false);
			Object[] params = new Object[] { wsId };
			String deleteFileAttrSql = "DELETE FROM SYS_COE_PAL_ATTRIBUTE WHERE WSID=?";
			DBSql.update(conn, deleteFileAttrSql, params);
			String deleteShapeAttrSql = "DELETE FROM SYS_COE_PAL_SHAPE_ATTRIBUTE WHERE WSID=?";
			DBSql.update(conn, deleteShapeAttrSql, params);
			String deleteShapeConfigSql = "DELETE FROM SYS_COE_PAL_SHAPE_CONFIG WHERE WSID=?";
			DBSql.update(conn, deleteShapeConfigSql, params);
		} catch (SQLException e1) {
			e1.printStackTrace();
			flag = false;
			try {
				// 如果出现异常，就做事务回滚
				conn.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
		} finally {
			try {
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
			DBSql.close(conn);
		}
		return flag;
	}
	
	public boolean deleteRepositorysModelByWsId(String wsId){
		boolean flag = true;
		Connection conn = DBSql.open();
		try {
			// 开启事务
			conn.setAutoCommit(false);
			Object[] params = new Object[] { wsId };
			String deleteRepositorySql = "DELETE FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?";
			DBSql.update(conn, deleteRepositorySql, params);
		} catch (SQLException e1) {
			e1.printStackTrace();
			flag = false;
			try {
				// 如果出现异常，就做事务回滚
				conn.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
		} finally {
			try {
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}
			DBSql.close(conn);
		}
		return flag;
	}

	public List<Map<String, String>> searchModelsByRelation(String name, String wsId, String modelMethodId, String relationMethodId, String versionType){
		StringBuilder sql = new StringBuilder("SELECT pal1.ID AS modelId, pal2.ID AS relationId, r.FILEID,"
				+ " r.RELATIONFILEID, r.SHAPEID, r.RELATIONSHAPEID, r.SHAPETEXT, r.RELATIONSHAPETEXT"
				+ " FROM SYS_COE_PAL_REPOSITORY pal1, SYS_COE_PAL_REPOSITORY pal2, SYS_COE_PAL_SHAPE_RELATION r")
				.append(" WHERE pal1.WSID=? AND pal2.WSID=? AND pal2.PLMETHODID IN ("+relationMethodId+")")
				.append(" AND (pal1.ID = r.FILEID AND pal2.ID=r.RELATIONFILEID OR pal1.ID = r.RELATIONFILEID AND pal2.ID=r.FILEID)");
		if (name != null && !"".equals(name)) {
			String namelike = "";
			name = name.toLowerCase();
			// 判断是否包含特殊字符串
			if (StringUtil.containSpecialChar(name)) {
				namelike = "'%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%'" + (AWSServerConf.isMySQL() ? "ESCAPE '\\\\'" : " ESCAPE '\\'");
			} else {
				namelike = "'%" + name.replace("'", "''") + "%'";
			}
			sql.append(" AND LOWER(pal1.PLNAME) LIKE ").append(namelike);
		}
		if("isuse".equals(versionType.toLowerCase())){
			sql.append(" AND pal1.ISUSE=1 AND pal2.ISUSE=1 ");
		}else{
			sql.append(" AND pal1.ISPUBLISH=1 AND pal2.ISPUBLISH=1");
		}
		if (modelMethodId != null && !"".equals(modelMethodId)) {
			sql.append(" AND pal1.PLMETHODID IN ("+modelMethodId+")");
		}
		return DBSql.query(sql.toString(), new RowMapper<Map<String,String>>(){

			@Override
			public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
				Map<String, String> result = new HashMap<String, String>();
				result.put("modelId", rs.getString(1));
				result.put("relationModelId", rs.getString(2));
				result.put("fileId", rs.getString(3));
				result.put("relationFileId", rs.getString(4));
				result.put("shapeId", rs.getString(5));
				result.put("relationShapeId", rs.getString(6));
				result.put("shapeText", rs.getString(7));
				result.put("relationShapeText", rs.getString(8));
				return result;
			}}, new Object[]{wsId, wsId});
	}
	
	public List<PALRepositoryModel> searchModelsByRelation(String name, String wsId, String modelMethodId, String versionType){
		StringBuilder sql = new StringBuilder("SELECT * FROM SYS_COE_PAL_REPOSITORY pal WHERE WSID = ?");
		if (name != null && !"".equals(name)) {
			String namelike = "";
			name = name.toLowerCase();
			// 判断是否包含特殊字符串
			if (StringUtil.containSpecialChar(name)) {
				namelike = "'%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%'" + (AWSServerConf.isMySQL() ? "ESCAPE '\\\\'" : " ESCAPE '\\'");
			} else {
				namelike = "'%" + name.replace("'", "''") + "%'";
			}
			sql.append(" AND LOWER(PLNAME) LIKE ").append(namelike);
		}
		if("isuse".equals(versionType.toLowerCase())){
			sql.append(" AND ISUSE=1");
		}else{
			sql.append(" AND ISPUBLISH=1");
		}
		if (modelMethodId != null && !"".equals(modelMethodId)) {
			sql.append(" AND PLMETHODID IN ("+modelMethodId+")");
		}
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), new Object[]{wsId});
	}
	
	public List<PALRepositoryModel> getRootPALRepositoryModelsByDeptId(String deptIds, String wsId, String methodId, String category, boolean isUsed, boolean isPublish) {
		Map<String, Object> params = new HashMap<>();
		String deptSql = " AND PLDUTYDEPT in (" + deptIds + ")";
		String wsIdSql = "";
		if (UtilString.isEmpty(wsId)) {
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe", "DEFAULT_WSID");
			if (!UtilString.isEmpty(defaultWsId)) {
				wsId = defaultWsId;
			}
		}

		if (!UtilString.isEmpty(wsId)) {
			wsIdSql = " AND WSID = :WSID";
			params.put("WSID", wsId);
		}

		String methodIdSql = "";
		if (!UtilString.isEmpty(methodId)) {
			methodIdSql = " AND PLMETHODID = :METHODID";
			params.put("METHODID", methodId);
		}

		String categorySql = "";
		if (!UtilString.isEmpty(category)) {
			categorySql = " AND PLCATEGORY = :CATEGORY";
			params.put("CATEGORY", category);
		}

		String useSql = "";
		if (isUsed) {
			useSql = " AND ISUSE=1";
		}

		String publishSql = "";
		if (isPublish) {
			publishSql = " AND ISPUBLISH=1";
		}

		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY pal WHERE 1=1 " + useSql + publishSql 
				+ wsIdSql +deptSql + methodIdSql + categorySql + " ORDER BY PLLEVEL, PLORDERINDEX";
		return DBSql.query(sql, params, new PALRespositoryModelMapper());
	}
	
}
