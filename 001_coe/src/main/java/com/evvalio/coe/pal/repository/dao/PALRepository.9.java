package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PALRepository extends DaoObject<PALRepositoryModel> {

	private class PALRespositoryModelMapper implements RowMapper<PALRepositoryModel> {
		@Override
		public PALRepositoryModel mapRow(ResultSet rs, int arg1) throws SQLException {
			return record2Model(rs);
		}
	}

	public List<PALRepositoryModel> getAllPALRepositoryModelsByDeptId(String deptIds, String wsId, String methodId,
			String category,boolean isUsed,boolean isPublish) {
		Map<String,Object> params = new HashMap<String,Object>();
		
		String deptSql = "";
		StringBuffer sb = new StringBuffer();
		String[] listStr = deptIds.split(",");
		int len = listStr.length;
		// the IN list is split into chunks so that no single IN clause grows too long
		for (int i = 0; i < len; i++) {
			if (i == 0) {
				sb.append(" AND (PLDUTYDEPT IN (");
			}
			sb.append(listStr[i]);
			if (i >= 900 && i < (len - 1)) {
				if (i % 900 == 0) {
					sb.append(") OR PLDUTYDEPT IN (");
				} else {
					sb.append(",");
				}
			} else if (i < (len - 1)) {
				sb.append(",");
			}
			if (i == len - 1) {
				sb.append("))");
			}
		}
		deptSql = sb.toString();
		
		String wsIdSql = "";
		if(UtilString.isEmpty(wsId)){
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe","DEFAULT_WSID");
			if(!UtilString.isEmpty(defaultWsId)){
				wsId = defaultWsId;
			}
		}
		if(!UtilString.isEmpty(wsId)){
			wsIdSql=" AND WSID = :WSID";
			params.put("WSID", wsId);
		}

		String methodIdSql = "";
		if(!UtilString.isEmpty(methodId)){
			methodIdSql=" AND PLMETHODID = :METHODID";
			params.put("METHODID",methodId);
		}
		
		String categorySql="";
		if(!UtilString.isEmpty(category)){
			categorySql=" AND PLCATEGORY = :CATEGORY";
			params.put("CATEGORY",category);
		}
		
		String useSql="";
		if(isUsed){
			useSql=" AND ISUSE=1";
		}
		
		String publishSql="";
		if(isPublish){
			publishSql=" AND ISPUBLISH=1";
		}
		
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY pal WHERE 1=1"+useSql+publishSql+wsIdSql+deptSql+methodIdSql+categorySql+" ORDER BY PLLEVEL,PLORDERINDEX";
		return DBSql.query(sql, params, new PALRespositoryModelMapper());
	}
	
	public List<PALRepositoryModel> searchRepositoryList(String wsId, String plName, String plNo, String pid, int bottomLevel,
			String plDesc, String plRd, String plRp, String pm, String plInput, String plOutput, int execType,
			String color, String category, String methodId,boolean isUsed,boolean isPublish, String dutyDept, String dutyPerson, int plLevel, JSONArray paramMap,
			String order) {
		StringBuilder sql = new StringBuilder("SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE 1=1");
		Map<String,Object> params = new HashMap<String,Object>();
		if(!UtilString.isEmpty(wsId)){
			sql.append(" AND WSID=:WSID");
			params.put("WSID", wsId);
		}
		if(!UtilString.isEmpty(plName)){
			String namelike = "";
			if(StringUtil.containSpecialChar(plName)){
				namelike = "'%"+StringUtil.replaceSqlStr(plName,AWSServerConf.isMySQL())+"%'"+(AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				}else{
				namelike = ":PLNAME";
				params.put("PLNAME", "%"+plName+"%");
				}
			sql.append(" AND PLNAME like ").append(namelike);
		}
		if(!UtilString.isEmpty(plNo)){
			sql.append(" AND PLNO=:PLNO");
			params.put("PLNO", plNo);
		}
		if(!UtilString.isEmpty(pid)){
			sql.append(" AND PLPARENTID=:PID");
			params.put("PID", pid);
		}
		if(bottomLevel != -1){
			sql.append(" AND PLISBOTTOMLEVEL=:BOTTOMLEVEL");
			params.put("BOTTOMLEVEL", bottomLevel);
		}
		if(!UtilString.isEmpty(plDesc)){
			sql.append(" AND PLDESC LIKE :PLDESC");
			params.put("PLDESC", "%"+plDesc+"%");
		}
		if(!UtilString.isEmpty(plRd)){
			sql.append(" AND PLRD=:PLRD");
			params.put("PLRD", plRd);
		}
		if(!UtilString.isEmpty(plRp)){
			sql.append(" AND PLRP=:PLRP");
			params.put("PLRP", plRp);
		}
		if(!UtilString.isEmpty(pm)){
			sql.append(" AND PM=:PM");
			params.put("PM", pm);
		}
		if(!UtilString.isEmpty(plInput)){
			sql.append(" AND PLINPUT LIKE :PLINPUT");
			params.put("PLINPUT", "%"+plInput+"%");
		}
		if(!UtilString.isEmpty(plOutput)){
			sql.append(" AND PLOUTPUT LIKE :PLOUTPUT");
			params.put("PLOUTPUT", "%"+plOutput+"%");
		}
		
		if(execType != -1){
			sql.append(" AND PLEXECTYPE=:PLEXECTYPE");
			params.put("PLEXECTYPE", execType);
		}
		if(!UtilString.isEmpty(color)){
			sql.append(" AND PLCOLOR=:PLCOLOR");
			params.put("PLCOLOR", color);
		}
		if(!UtilString.isEmpty(category)){
			sql.append(" AND PLCATEGORY=:PLCATEGORY");
			params.put("PLCATEGORY", category);
		}
		if(!UtilString.isEmpty(methodId)){
			sql.append(" AND PLMETHODID=:PLMETHODID");
			params.put("PLMETHODID", methodId);
		}
		if(isUsed){
			sql.append(" AND ISUSE=1");
		}
		if(isPublish){
			sql.append(" AND ISPUBLISH=1");
		}
		if(!UtilString.isEmpty(dutyDept)){
			sql.append(" AND PLDUTYDEPT=:PLDUTYDEPT");
			params.put("PLDUTYDEPT", dutyDept);
		}
		if(!UtilString.isEmpty(dutyPerson)){
			sql.append(" AND PLDUTYPERSON=:PLDUTYPERSON");
			params.put("PLDUTYPERSON", dutyPerson);
		}
		if(plLevel != -1){
			sql.append(" AND PLLEVEL=:PLLEVEL");
			params.put("PLLEVEL", plLevel);
		}
		
		if(paramMap != null && paramMap.size() > 0){
			boolean flag = false;
			StringBuilder tables = new StringBuilder("");
			StringBuilder wheres = new StringBuilder("");
			for(int i = 0; i < paramMap.size(); i++){
				JSONObject param = paramMap.getJSONObject(i);
				if(flag){
					tables.append(" , ");
					wheres.append(" AND ");
				}else{
					flag = true;
					wheres.append(" WHERE ");
				}
				tables.append(" SYS_COE_PAL_PROPERTY p"+i);
				String key = param.getString("key");
				String value = param.getString("value");
				wheres.append("p"+i+".PROPERTYID=:PROPKEY"+i+" AND p"+i+".PROPERTYVALUE"+value);
				params.put("PROPKEY"+i, key);
			}
			sql.append(" AND ID IN (SELECT p0.PLID FROM ").append(tables).append(wheres).append(" )");
		}
		//排序
		if(!UtilString.isEmpty(order)){
			sql.append(" ORDER BY ").append(order);
		}
		
		return DBSql.query(sql.toString(), params, new PALRespositoryModelMapper());
	}
	
	public List<PALRepositoryModel> searchRepositoryListForProcessTree(String wsId,String methodId,String category,boolean isUse,boolean isPublish,String deptIds,String palName){
		StringBuilder sql = new StringBuilder("SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE 1=1");
		Map<String,Object> paraMap=new HashMap<String,Object>();
		if(UtilString.isEmpty(wsId)){
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe","DEFAULT_WSID");
			if(!UtilString.isEmpty(defaultWsId)){
				wsId = defaultWsId;
			}
		}
		if(!UtilString.isEmpty(wsId)){
			 sql.append(" AND WSID = :WSID");
			 paraMap.put("WSID",wsId);
		}
		if(!UtilString.isEmpty(methodId)){
			sql.append(" AND PLMETHODID = :METHODID ");
			paraMap.put("METHODID",methodId);
		}
		if(!UtilString.isEmpty(category)){
			 sql.append(" AND PLCATEGORY = :CATEGORY ");
			 paraMap.put("CATEGORY",category);
		}
		if(isUse){
			 sql.append(" AND ISUSE=1 ");
		}
		if(isPublish){
			 sql.append(" AND ISPUBLISH=1 ");
		}
		if (!UtilString.isEmpty(deptIds)) {//部门id
			sql.append(" AND PLDUTYDEPT IN (").append(deptIds).append(")");
		}
		if(!UtilString.isEmpty(palName)){
			 sql.append(" AND PLNAME LIKE :PALNAME  ");
			 paraMap.put("PALNAME","%"+palName+"%");
		}
		sql.append(" ORDER BY PLLEVEL,PLORDERINDEX ");
		return DBSql.query(sql.toString(), paraMap, new PALRespositoryModelMapper());
	}
	
	/**
	 * 根据部ID 获取特定层级的列表
	 */
	public List<PALRepositoryModel> getSpecityLevelByDeptId(String deptId, String wsId, String methodId,
			String category,boolean isUsed,boolean isPublish,int level) {
		Map<String,Object> paraMap=new HashMap<String,Object>();
		
		String deptSql = "";
		StringBuffer sb = new StringBuffer();
		String[] listStr = deptId.split(",");
		int len = listStr.length;
		// the IN list is split into chunks so that no single IN clause grows too long
		for (int i = 0; i < len; i++) {
			if (i == 0) {
				sb.append(" AND (PLDUTYDEPT IN (");
			}
			sb.append(listStr[i]);
			if (i >= 900 && i < (len - 1)) {
				if (i % 900 == 0) {
					sb.append(") OR PLDUTYDEPT IN (");
				} else {
					sb.append(",");
				}
			} else if (i < (len - 1)) {
				sb.append(",");
			}
			if (i == len - 1) {
				sb.append("))");
			}
		}
		deptSql = sb.toString();
		
		String wsIdSql = "";
		if(UtilString.isEmpty(wsId)){
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe","DEFAULT_WSID");
			if(!UtilString.isEmpty(defaultWsId)){
				wsId = defaultWsId;
			}
		}
		if(!UtilString.isEmpty(wsId)){
			wsIdSql=" AND WSID = :WSID";
			paraMap.put("WSID", wsId);
		}

		String methodIdSql = "";
		if(!UtilString.isEmpty(methodId)){
			methodIdSql=" AND PLMETHODID = :METHODID";
			paraMap.put("METHODID",methodId);
		}
		
		String categorySql="";
		if(!UtilString.isEmpty(category)){
			categorySql=" AND PLCATEGORY = :CATEGORY";
			paraMap.put("CATEGORY",category);
		}
		
		String useSql="";
		if(isUsed){
			useSql=" AND ISUSE=1";
		}
		
		String publishSql="";
		if(isPublish){
			publishSql=" AND ISPUBLISH=1";
		}
		
		String levelSql = "";
		if(level > 0){
			levelSql = " AND PLLEVEL = :PLLEVEL";
			paraMap.put("PLLEVEL", level);
		}
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY pal WHERE 1=1 "+useSql+publishSql+wsIdSql+deptSql+methodIdSql+categorySql+levelSql+" ORDER BY PLLEVEL ASC";
		return DBSql.query(sql, paraMap, new PALRespositoryModelMapper());
	}
	
	public List<PALRepositoryModel> searchByBlur(String wsId, String plName, String plNo, String pid, int bottomLevel,
			String plDesc, String plRd, String plRp, String pm, String plInput, String plOutput, int execType,
			String color, String category, String methodId,boolean isUsed,boolean isPublish, String dutyDept, String dutyPerson, int plLevel, JSONArray paramMap,
			String order) {
		StringBuilder sql = new StringBuilder("SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE 1=1");
		Map<String,Object> params = new HashMap<String,Object>();
		if(!UtilString.isEmpty(wsId)){
			sql.append(" AND WSID=:WSID");
			params.put("WSID", wsId);
		}
		sql.append(" AND (");
		if(!UtilString.isEmpty(plName)){
			String namelike = "";
			if(StringUtil.containSpecialChar(plName)){
				namelike = "'%"+StringUtil.replaceSqlStr(plName,AWSServerConf.isMySQL())+"%'"+(AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				}else{
				namelike = ":PLNAME";
				params.put("PLNAME", "%"+plName+"%");
				}
			sql.append(" PLNAME like ").append(namelike);
		}
		if(!UtilString.isEmpty(plNo)){
			sql.append(" OR PLNO LIKE :PLNO");
			params.put("PLNO", "%"+plNo+"%");
		}
		if(!UtilString.isEmpty(plDesc)){
			sql.append(" OR PLDESC LIKE :PLDESC");
			params.put("PLDESC", "%"+plDesc+"%");
		}
		if(!UtilString.isEmpty(pm)){
			if(pm.equals("规划")){
				pm="0";
			}else if(pm.equals("梳理")){
				pm="1";
			}else if(pm.equals("设计")){
				pm="2";
			}else if(pm.equals("实施")){
				pm="3";
			}else if(pm.equals("测试")){
				pm="4";
			}else if(pm.equals("运行")){
				pm="5";
			}else if(pm.equals("暂停")){
				pm="6";
			}
			sql.append(" OR PM=:PM");
			params.put("PM", pm);
		}
		if(!UtilString.isEmpty(plInput)){
			sql.append(" OR PLINPUT LIKE :PLINPUT");
			params.put("PLINPUT", "%"+plInput+"%");
		}
		if(!UtilString.isEmpty(plOutput)){
			sql.append(" OR PLOUTPUT LIKE :PLOUTPUT");
			params.put("PLOUTPUT", "%"+plOutput+"%");
		}
		
		if(execType != -1){
			sql.append(" AND PLEXECTYPE=:PLEXECTYPE");
			params.put("PLEXECTYPE", execType);
		}
		if(!UtilString.isEmpty(color)){
			sql.append(" AND PLCOLOR=:PLCOLOR");
			params.put("PLCOLOR", color);
		}
		if(!UtilString.isEmpty(category)){
			sql.append(" OR PLCATEGORY=:PLCATEGORY");
			params.put("PLCATEGORY", category);
		}
		if(!UtilString.isEmpty(methodId)){
			if(methodId.indexOf("价值链图") > -1){
				methodId = "process.evc";
		     }else if(methodId.indexOf("流程图") > -1){
		    	 methodId = "process.flowchart";
		     }else if(methodId.indexOf("事件驱动的过程链图") > -1){
		    	 methodId = "process.epc";
		     }else if(methodId.indexOf("BPMN流程图") > -1){
		    	 methodId = "process.bpmn2";
		     }
			sql.append(" OR PLMETHODID=:PLMETHODID");
			params.put("PLMETHODID", methodId);
		}
		sql.append(" )");
		if(isUsed){
			sql.append(" AND ISUSE=1");
		}
		if(isPublish){
			sql.append(" AND ISPUBLISH=1");
		}
		if(!UtilString.isEmpty(dutyDept)){
			sql.append(" AND PLDUTYDEPT=:PLDUTYDEPT");
			params.put("PLDUTYDEPT", dutyDept);
		}
		if(!UtilString.isEmpty(dutyPerson)){
			sql.append(" AND PLDUTYPERSON=:PLDUTYPERSON");
			params.put("PLDUTYPERSON", dutyPerson);
		}
		if(plLevel != -1){
			sql.append(" AND PLLEVEL=:PLLEVEL");
			params.put("PLLEVEL", plLevel);
		}
		
		if(paramMap != null && paramMap.size() > 0){
			boolean flag = false;
			StringBuilder tables = new StringBuilder("");
			StringBuilder wheres = new StringBuilder("");
			for(int i = 0; i < paramMap.size(); i++){
				JSONObject param = paramMap.getJSONObject(i);
				if(flag){
					tables.append(" , ");
					wheres.append(" AND ");
				}else{
					flag = true;
					wheres.append(" WHERE ");
				}
				tables.append(" SYS_COE_PAL_PROPERTY p"+i);
				String key = param.getString("key");
				String value = param.getString("value");
				wheres.append("p"+i+".PROPERTYID=:PROPKEY"+i+" AND p"+i+".PROPERTYVALUE"+value);
				params.put("PROPKEY"+i, key);
			}
			sql.append(" AND ID IN (SELECT p0.PLID FROM ").append(tables).append(wheres).append(" )");
		}
		//排序
		if(!UtilString.isEmpty(order)){
			sql.append(" ORDER BY ").append(order);
		}
		
		return DBSql.query(sql.toString(), params, new PALRespositoryModelMapper());
	}

	/**
	 * 根据当前角色的最大层级获取大厅界面可以显示的所有构件信息
	 */
	public List<PALRepositoryModel> getDoorPALRepositoryModels(String wsId, int level, String methodId,
			String category,boolean isUsed,boolean isPublish) {
		Map<String,Object> params = new HashMap<String,Object>();
		
		String wsIdSql = "";
		if(UtilString.isEmpty(wsId)){
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe","DEFAULT_WSID");
			if(!UtilString.isEmpty(defaultWsId)){
				wsId = defaultWsId;
			}
		}
		if(!UtilString.isEmpty(wsId)){
			wsIdSql = " AND WSID = :WSID";
			params.put("WSID", wsId);
		}
		
		String levelSql = "";
		if(level > 0){
			levelSql = " AND PLLEVEL = :LEVEL ";
			params.put("LEVEL", level);
		}
		
		String methodIdSql = "";
		if(!UtilString.isEmpty(methodId)){
			methodIdSql=" AND PLMETHODID = :METHODID";
			params.put("METHODID",methodId);
		}
		
		String categorySql="";
		if(!UtilString.isEmpty(category)){
			categorySql=" AND PLCATEGORY = :CATEGORY";
			params.put("CATEGORY",category);
		}
		
		String useSql="";
		if(isUsed){
			useSql=" AND ISUSE=1";
		}
		
		String publishSql="";
		if(isPublish){
			publishSql=" AND ISPUBLISH=1";
		}
		
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY pal WHERE 1=1 "+useSql+publishSql+wsIdSql+methodIdSql+categorySql+levelSql+" ORDER BY PLLEVEL, PLORDERINDEX";
		return DBSql.query(sql, params, new PALRespositoryModelMapper());
	}
	
}
