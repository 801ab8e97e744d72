package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.repository.util.Number2ChineseNumUtil;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PALRepository extends DaoObject<PALRepositoryModel> {
	private class PALRespositoryModelMapper implements RowMapper<PALRepositoryModel> {

		public PALRepositoryModel mapRow(ResultSet rset, int index) throws SQLException {
			return record2Model(rset);
		}
	}

	public String getSqlByConditions(String conditions, List<String> args) {
		StringBuffer sql = new StringBuffer();
		if (!conditions.equals("")) {//获取查询参数
			JSONObject jsonObject=JSONObject.parseObject(conditions);
			String name = validateJson(jsonObject.getString("name")).toLowerCase();
			String plRd = validateJson(jsonObject.getString("plRd"));
			String plRp = validateJson(jsonObject.getString("plRp"));
			String plColor = validateJson(jsonObject.getString("plColor"));
			int plM = jsonObject.getInteger("plM");
			int execType = jsonObject.getInteger("execType");
			String plevel =validateJson( jsonObject.getString("plLevel"));
			String plNodeId = validateJson(jsonObject.getString("plNodeId"));
			String wsId = validateJson(jsonObject.getString("wsId"));
			String dutyDept = validateJson(jsonObject.getString("dutyDept"));
			String dutyPerson = validateJson(jsonObject.getString("dutyPerson"));
			String namelike = "";
			if (!name.equals("")) {
				if(StringUtil.containSpecialChar(name)) {
					// @自定义转译序列 + esacpe自定义转译序列
					namelike = "?" + (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
					args.add("%" + StringUtil.replaceSqlStr(name,AWSServerConf.isMySQL()) + "%");
				}else {//无需转译的走默认
					namelike = "?" ;
					args.add("%" + name + "%");
				}
				sql.append(" AND LOWER(PLNAME) like " + namelike );
			}

			if (!plRd.equals("")) {
				sql.append(" AND PLRD IN (SELECT DISTINCT(RELATIONSHAPEID) FROM SYS_COE_PAL_SHAPE_RELATION WHERE RELATIONSHAPETEXT LIKE ?"
						+ " AND ATTRID = 'plRD')");
				args.add("%" + plRd + "%");
			}

			if (!plRp.equals("")) {
				sql.append(" AND PLRP IN (SELECT DISTINCT(RELATIONSHAPEID) FROM SYS_COE_PAL_SHAPE_RELATION WHERE RELATIONSHAPETEXT LIKE ?"
						+ " AND ATTRID = 'plRP')");
				args.add("%" + plRp + "%");
			}

			if (!plColor.equals("")  && !plColor.equals("-1")) {
				sql.append(" AND  PLCOLOR").append(" = ?");
				args.add(plColor);
			}

			if (plM != -1) {
				if(AWSServerConf.isPostgreSQL()){
					sql.append(" AND  PM").append(" = '").append(plM).append("'");
				}else{
					sql.append(" AND  PM").append(" = ").append(plM).append("");
				}
			}

			if (execType != -1) {
				sql.append(" AND  PLEXECTYPE").append(" = ").append(execType).append("");
			}

			if (!plevel.equals("-1") && !plevel.equals("")) {
				int level = Integer.parseInt(plevel);
				sql.append(" AND  PLISBOTTOMLEVEL").append(" = ").append(level).append("");
			}

			if (!plNodeId.equals("") && !wsId.equals("")) {
				List<PALRepositoryModel> list = new ArrayList<>();
				PALRepositoryQueryAPIManager.getInstance().getAllUsedPalRepositoryModelsByPid(wsId, plNodeId, list);
				StringBuffer oldIds = new StringBuffer();
				oldIds.append(",?");
				args.add(plNodeId);
				for (PALRepositoryModel model : list) {
					oldIds.append(",?");
					args.add(model.getId());
				}
				String ids = oldIds.toString();
				ids = ids.substring(ids.indexOf(",") + 1);
				sql.append(" AND  ID").append(" in (").append(ids).append(")");

			}

			if(!UtilString.isEmpty(dutyDept)){
				sql.append(" AND PLDUTYDEPT").append(" = ? ");
				args.add(dutyDept);
			}

			if(!UtilString.isEmpty(dutyPerson)){
				sql.append(" AND PLDUTYPERSON").append(" = ? ");
				args.add(dutyPerson);
			}
		}
		return sql.toString();
	}

	/**
	 * 查询当前引擎最大层级
	 */
	public int getMaxLevel() {
		String sql = "select max(PLLEVEL) as c from  SYS_COE_PAL_REPOSITORY";
		int maxLevel = DBSql.getInt(sql, "c");
		return maxLevel;
	}

	/**
	 * 查询指定地图空间的最大层级
	 */
	public int getMaxLevel(String wsId) {
		String sql = "select max(PLLEVEL) as c from  SYS_COE_PAL_REPOSITORY where WSID = :wsId";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("wsId", wsId);
		int maxLevel = DBSql.getInt(sql, "c", paraMap);
		return maxLevel;
	}

	/**
	 * 获取指定空间中的PAL最大等级
	 * @param wsId 流程地图空间
	 */
	public int getManLevelByWsId(String wsId) {
		String sql = "SELECT MAX(PLLEVEL) AS c FROM SYS_COE_PAL_REPOSITORY WHERE WSID = :wsId ";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("wsId", wsId);
		return DBSql.getInt(sql, "c", paraMap);
	}

	/**
	 * 根据id查询其在父节点的所有子节点中的下标
	 */
	public int getChildrenIndex(String id) {
		PALRepositoryModel model = getInstance(id);
		List<PALRepositoryModel> list = getCoeProcessLevelByPid(model.getParentId(), model.getWsId());
		for (int i = 0; i < list.size(); i++) {
			PALRepositoryModel m = list.get(i);
			if (Objects.equals(m.getId(), model.getId())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 根据id和下标查询其在子节点model
	 */
	public PALRepositoryModel getChildrenModelByIndex(String id, int idx) {
		PALRepositoryModel model = getInstance(id);
		List<PALRepositoryModel> list = getCoeProcessLevelByPid(model.getParentId(), model.getWsId());
		for (int i = 0; i < list.size(); i++) {
			if (i == idx) {
				PALRepositoryModel m = list.get(i);
				return m;
			}
		}
		return null;
	}

	public int getChildrenMaxOrderIndex(String palId) {
		String sql = "SELECT MAX(PLORDERINDEX) AS orderIndex FROM SYS_COE_PAL_REPOSITORY"
		        + " WHERE PLPARENTID IN (SELECT r1.id FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY"
		        + " r2 WHERE r1.PLVERSIONID = r2.PLVERSIONID AND r2.id=:palId)"
		        + " OR PLPARENTID = :parentId";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("palId", palId);
		paraMap.put("parentId", palId);
		int maxOrderIndex = DBSql.getInt(sql, "orderIndex", paraMap);
		return maxOrderIndex;
	}

	public int getChildrenMaxOrderIndexByPidAndWsId(String palId,String wsId){
		String sql = "SELECT MAX(PLORDERINDEX) AS orderIndex FROM SYS_COE_PAL_REPOSITORY" +
				" WHERE (PLPARENTID IN (SELECT r1.id FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY"
				+ " r2 WHERE r1.PLVERSIONID = r2.PLVERSIONID AND r2.id=:palId)"
				+ " OR PLPARENTID = :parentId) AND wsid=:wsId";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("palId", palId);
		paraMap.put("parentId", palId);
		paraMap.put("wsId", wsId);
		int maxOrderIndex = DBSql.getInt(sql, "orderIndex", paraMap);
		return maxOrderIndex;
	}


	/**
	 * 获取所有的PAL元素
	 */
	public List<PALRepositoryModel> getModels(String wsId) {
		List<String> list = PALMethodCache.getPALMethodList();
		String[] cates = new String[list.size()];
		list.toArray(cates);
		return getModels(wsId, cates, false);
	}

	/**
	 * 获取所有的流程元素
	 */
	public List<PALRepositoryModel> getModelsOfPorcess(String wsId) {
		String[] array = new String[] {"process"};
		return getModels(wsId, array, false);
	}

	/**
	 * 获取所有PAL元素或所有流程元素
	 *
	 * @param wsId
	 *            地图空间
	 */
	public List<PALRepositoryModel> getModels(String wsId, String[] categories, boolean isUse) {
		StringBuffer sql = new StringBuffer();
		StringBuffer tempCate = new StringBuffer();
		sql.append("SELECT * FROM ").append("SYS_COE_PAL_REPOSITORY").append(" WHERE ").append("WSID").append("= ?");
		sql.append(tempCate.toString());

		if (isUse) {
			sql.append(" and  ").append("ISUSE").append("=1 ");
		}
		sql.append("  ORDER BY ").append("PLORDERINDEX").append(" ASC");
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), wsId);
	}

	/**
	 * 获取流程空间列表
	 */
	public List<PALRepositoryModel> getModels(String wsId, String pid) {
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE  WSID= ? AND  PLPARENTID=?"
				+ "   ORDER BY PLORDERINDEX ASC";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId, pid);
	}

	/**
	 * 获取流程空间列表
	 */
	public List<PALRepositoryModel> getModels(String wsId, String sort, int level, String pid) {
		String sql;
		if (pid.length() < 36) {
			sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE  WSID= ? AND PLLEVEL= " + level
			        + " AND PLPARENTID=?  ORDER BY " + sort + ", PLORDERINDEX ASC";
		} else {
			sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE  WSID= ? AND PLPARENTID"
			        + " IN ( SELECT r1.ID FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY"
			        + " r2 WHERE r2.ID = ? AND r1.PLVERSIONID = r2.PLVERSIONID) ORDER BY " + sort + ", "
			        + "PLORDERINDEX ASC";
		}
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId, pid);
	}

	/**
	 * 按条件获取模型列表
	 */
	public List<PALRepositoryModel> getArrayModels(String wsId, String conditions) {
		String sql = "";
		List<String> args = new ArrayList<>();
		sql = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getSql("PLLEVEL", wsId, conditions, "ASC", args);
		return DBSql.query(sql, new PALRespositoryModelMapper(), args.toArray());
	}

	/**
	 * 获取list集合
	 */
	public Map<Integer, List> getALLModels(String wsId, String conditions) {
		Map<Integer, List> map = new HashMap<Integer, List>();
		String sql = "";
		List<String> args = new ArrayList<>();
		sql = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getSql("PLLEVEL", wsId, conditions, "ASC", args);
		int i = 0;
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), args.toArray());
		List<PALRepositoryModel> newList = CoeProcessLevelUtil.getListByProcessLevelPlNo(models);

		for (PALRepositoryModel model : newList) {
			List cells = getModelsToList(model, i, wsId);
			map.put(i, cells);
			i++;
		}
		return map;
	}

	/**
	 * 将模型转换为一行单元格数据
	 */
	public List getModelsToList(PALRepositoryModel model, int ii, String wsId) {
		List filedList = new ArrayList<>();
		String relationType = SDK.getAppAPI().getProperty("_bpm.coe", "RELATION_TYPE");

		String plNo = CoeProcessLevelUtil.getProcessLevelNoByUUId(model.getId(), wsId);

		int maxLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getMaxLevel(wsId);
		filedList.add(I18nRes.findValue("_bpm.coe", model.getMethodId()));

		for (int i = 1; i <= maxLevel; i++) {
			if (i == model.getLevel()) {
				filedList.add(((plNo.length() == 1 ? "" : plNo) + " " + I18nRes.findValue("_bpm.coe", model.getName())
						+ "|"));
			} else {
				filedList.add("");
			}
		}

		filedList.add("");

		String dutyDept = model.getDutyDept();
		String dutyDeptName="";
		if(!UtilString.isEmpty(dutyDept) && SDK.getORGAPI().getDepartmentById(dutyDept)!=null){
			dutyDeptName = SDK.getORGAPI().getDepartmentById(dutyDept).getName();
		}

		String dutyPerson = model.getDutyUser();
		String dutyPersonName = UtilString.isEmpty(dutyPerson)?"":SDK.getORGAPI().getUserAliasNames(dutyPerson);

		if ("org".equals(relationType)) {
			filedList.add(model.getOwnerDept());
			filedList.add(model.getOwnerUser());
		} else if ("address".equals(relationType)) {
			filedList.add(dutyDeptName);
			filedList.add(dutyPersonName);

		} else {
			filedList.add(model.getOwnerDept());
			filedList.add(model.getOwnerUser());
		}

		filedList.add(CoeProcessLevelUtil.getPlM(model.getMilestone()));
		filedList.add(CoeProcessLevelUtil.getPlExecType(model.getExecType()));
		filedList.add(model.getColor());
		filedList.add(model.getId());
		return filedList;
	}

	/**
	 * 获取显示字段
	 */
	public List<String> getALLModelsShowFields(String wsId) {
		List<String> filedList = new ArrayList<>();
		int maxLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getMaxLevel(wsId);
		for (int i = 0; i <= maxLevel; i++) {
			String level = Number2ChineseNumUtil.convertChineseStr(String.valueOf(i));

			if (i == 0) {

				filedList.add(getTitleName(I18nRes.findValue("_bpm.coe", "流程分类")));
			}

			else

			{
				filedList.add("\n" + I18nRes.findValue("_bpm.coe", level)
						+ getTitleName(I18nRes.findValue("_bpm.coe", "级流程")));
			}

		}

		filedList.add("");
		filedList.add(getTitleName(I18nRes.findValue("_bpm.coe", "责任部门")));
		filedList.add(getTitleName(I18nRes.findValue("_bpm.coe", "责任人")));
		filedList.add(getTitleName(I18nRes.findValue("_bpm.coe", "里程碑")));
		filedList.add(getTitleName(I18nRes.findValue("_bpm.coe", "执行方式")));
		return filedList;
	}

	private static String getTitleName(String title) {
		if (I18nRes.getUserLanguage().equals("en")) {
			return title;
		}
		StringBuffer sb = new StringBuffer();
		String[] split = title.split("");
		for (int i = 0; i < split.length; i++) {
			sb.append(split[i] + "\n");
		}
		return sb.toString();
	}

	/**
	 * 所有PAL
	 *
	 * @param wsId
	 *            地图ID
	 */
	public List<PALRepositoryModel> getGroupModel(String wsId) {
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE  WSID= ?  ORDER BY PLPARENTID, "
		        + "PLLEVEL ASC";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId);
	}

	public String getPlPieData(String type, String wsId, String condition) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		List<String> args = new ArrayList<>();
		String sql = getSqlByType(type, wsId, condition, args);
		String fieldName = getField(type);

		Map flotDataMap = new HashMap<String, String>();
		List flotData = new ArrayList<>();
		flotDataMap.put("flotDataMap", flotData);
		if (!sql.equals("")) {
			flotData = DBSql.query(sql, new RowMapper<Map<String, Object>>() {
				public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
					Map<String, Object> result = new HashMap<>();
					String name = getShowName(type, rs, fieldName);
					result.put("label", name + "," + rs.getInt("coun") + "<I18N#个>");
					result.put("data", rs.getInt("coun"));
					return result;
				}
			}, args.toArray());
		}

		if (flotData.size() == 0) {
			Map flotItem = new HashMap<>();
			flotItem.put("label", "<I18N#无数据>");
			flotItem.put("data", 1);
			flotData.add(flotItem);
		}

		return JSONObject.parseObject(JSON.toJSONString(flotDataMap)).get("flotDataMap").toString();
	}

	public Map<String, List<Map<String, Object>>> getProcessReportCount(String type, String wsId, String condition) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;

		List<String> args = new ArrayList<>();
		String sql = getSqlByType(type, wsId, condition, args);
		String fieldName = getField(type);

		Map<String, List<Map<String, Object>>> flotDataMap = new HashMap<>();
		List<Map<String, Object>> flotData = new ArrayList<>();
		if (!sql.equals("")) {
			flotData = DBSql.query(sql, new RowMapper<Map<String, Object>>() {
				public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
					Map<String, Object> result = new HashMap<>();
					String name = getShowName(type, rs, fieldName);
					result.put("value", rs.getInt("coun"));
					result.put("name", name);
					return result;
				}
			}, args.toArray());
		}

		if (flotData.size() == 0) {
			Map flotItem = new HashMap<>();
			flotItem.put("name", I18nRes.findValue("_bpm.coe", "无数据"));
			flotItem.put("data", 1);
			flotData.add(flotItem);
		}
		flotDataMap.put("flotDataMap", flotData);
		return flotDataMap;
	}

	private String getField(String type) {
		String fieldName = "";
		if (type.equals("2")) {
			fieldName = "PM";
		} else if (type.equals("1")) {
			fieldName = "PLISBOTTOMLEVEL";
		} else if (type.equals("5")) {
			fieldName = "PLCOLOR";
		} else {
			fieldName = "PLEXECTYPE";
		}
		return fieldName;
	}

	public String getSqlByType(String type, String wsId, String condition, List<String> args) {
		StringBuffer sql = new StringBuffer();
		String fieldName = getField(type);
		if (!fieldName.equals("")) {
			sql.append("SELECT ");
			sql.append("p." + fieldName + ",COUNT(p." + fieldName + ") AS coun ");
			sql.append("  FROM  ");
			sql.append("SYS_COE_PAL_REPOSITORY p");
			sql.append(
			        " where  p.WSID = ? AND p.ISUSE='1' AND p.PLCATEGORY='process' and "
			                + "PLMETHODID<> 'default' ");
			args.add(wsId);
			sql.append(getSqlByConditions(condition, args));
			sql.append(" GROUP BY p." + fieldName + "");
		}
		return sql.toString();
	}

	private String getShowName(String type, ResultSet rset, String fieldName) throws SQLException {
		String name = "";
		if (type.equals("2")) {
			name = CoeProcessLevelUtil.getPlM(String.valueOf(rset.getInt(fieldName)));
		} else if (type.equals("1")) {
			name = CoeProcessLevelUtil.getPlIsBottom(rset.getInt(fieldName));
		} else if (type.equals("5")) {
			name = CoeProcessLevelUtil.getPlColor(
			        rset.getString(fieldName) == null ? "" : rset.getString(fieldName));
		} else {
			name = CoeProcessLevelUtil.getPlExecType(rset.getInt(fieldName));
		}

		if (name.trim().equals("")) {
			name = "<I18N#无系统支撑>";
		}
		return name;
	}

	public List<PALRepositoryModel> getCoeProcessLevelByWsId(String wsId) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where WSID=? AND ISUSE='1' ORDER BY  "
		        + "PLORDERINDEX ASC";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId);
	}

	public List<PALRepositoryModel> getAllCoeProcessLevelByWsId(String wsId) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where WSID=? ORDER BY  PLORDERINDEX ASC";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId);
	}

}
