package com.evvalio.coe.pal.repository.dao;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.pagination.SQLPagination;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeFileRelationModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.coe.teamwork.dao.TeamPerm;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PALRepository extends DaoObject<PALRepositoryModel> {

	private class PALRespositoryModelMapper implements RowMapper<PALRepositoryModel> {

		@Override
		public PALRepositoryModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			return record2Model(rs);
		}
		
	}
	
	public void updateShapeToDB(List<Map<String, Object>> list, String newShapeGroupId) {
		for(Map<String,Object> map : list) {
			String id = (String) map.get("id");
			JSONObject shape = (JSONObject) map.get("shape");
			if(!"linker".equals(shape.getString("name")) && shape.get("dataAttributes") != null) {
				JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
				for(int i=0;i<dataAttributes.size();i++) {
					JSONObject attr = dataAttributes.getJSONObject(i);
					if(attr.containsKey("relevanceShapes")&&attr.getString("shapeGroupId")!=null&&!"".equals(attr.getString("shapeGroupId"))&&attr.getString("isCopy")!=null&&!"".equals(attr.getString("isCopy"))) {
						 break;
					}
				}
			}
			String fileUUID = (String) map.get("fileUUID");
		}
	}
	public void createShapeRelationFileModel(List<DesignerShapeFileRelationModel> listF) {
		for(DesignerShapeFileRelationModel fileModel : listF) {
			String sql = "select count(*) as number from " + "SYS_COE_PAL_SHAPE_FILE" + " where ID='"+fileModel.getUuid()+"'";
			int i = DBSql.getInt(sql, "number");
			if(i == 0) {
				
				StringBuilder sql1 = new StringBuilder();
				sql1.append("insert into ").append("SYS_COE_PAL_SHAPE_FILE").append(" (");
				sql1.append("ID").append(",");
				sql1.append("PALREPOSITORYID");
				sql1.append(") values('");
				sql1.append(fileModel.getUuid()).append("','");
				sql1.append(fileModel.getFileUUID()).append("')");
				DBSql.update(sql1.toString());
			}
		}
		
	}
	
	public String entityName() {
		return null;
	}
	
	public RowMapper<PALRepositoryModel> rowMapper(){
        return null;
    }	
	
	public void respositoryDesignerRelationShapeRelevanceRemove(String uuid) {
		String sql = "select SHAPEGROUPID,SHAPERELATIONID,SHAPEID  from  SYS_COE_PAL_SHAPE_RELATION  where ID=?";
		Map<String, String> map =DBSql.getObject(sql, new RowMapper<Map<String, String>>() {
			@Override
			public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String, String> map= new HashMap<String, String>();
				map.put("groupId", rs.getString("SHAPEGROUPID"));
				map.put("relationId", rs.getString("SHAPERELATIONID"));
				map.put("shapeId", rs.getString("SHAPEID"));
				return map;
			}
		}, uuid);
		if(map!=null&&map.get("groupId")!=null&&!"".equals(map.get("groupId"))) {
			sql="delete from  SYS_COE_PAL_SHAPE_RELATION  where SHAPEGROUPID='"+map.get("groupId")+"' and SHAPERELATIONID='"+map.get("relationId")+"'";		
		} else {
			sql = "delete from  SYS_COE_PAL_SHAPE_RELATION  where ID='"+uuid+"'";		
		}
		DBSql.update(sql);
		if(map!=null) {
			sql = "delete from  SYS_COE_PAL_SHAPE_RELATION  where SHAPERELATIONID='"+map.get("shapeId")+"' and SHAPEID='"+map.get("relationId")+"'";	
			DBSql.update(sql);
		}
	}
	public List<String> getRelationShapesByFileId(String uuId) {
		String sql = "select ID from SYS_COE_PAL_SHAPE_FILE where PALREPOSITORYID=?";	
		return DBSql.query(sql, new RowMapper<String>(){
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString("ID");
			}
		}, uuId);
	}
	
	public void updateRelationShapeGroupId(String shapeGroupId) {
		String sql = "select * from SYS_COE_PAL_SHAPE_COPY where SHAPEGROUPTID=?";
		List<String> list = DBSql.query(sql, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString("ID");
			}
		}, shapeGroupId);
		if(list!=null&&list.size()>0) {
			String shapeId = list.get(0);			
			sql="update SYS_COE_PAL_SHAPE_RELATION set SHAPEGROUPID='"+shapeGroupId+"' where SHAPEID='"+shapeId+"'";
			DBSql.update(sql);
		}
	}
	
	public List<Map<String, String>> getRelationShapes() {
		String sql = "select * from SYS_COE_PAL_SHAPE_COPY where isDelete='N'";
		List<Map<String, String>>list=null;
		list= DBSql.query(sql, new RowMapper<Map<String, String>>(){
			@Override
			public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String, String> result = new HashMap<>();
				result.put("id", rs.getString("ID"));
				result.put("shapeGroupiId", rs.getString("SHAPEGROUPTID"));
				result.put("shapeName", rs.getString("SHAPENAME"));
				result.put("shapeCategoryName", rs.getString("SHAPECATEGORYNAME"));
				result.put("palRepositoryId", rs.getString("PALREPOSITORYID"));
				result.put("isDelete", rs.getString("ISDELETE"));
				result.put("shapeType", rs.getString("SHAPETYPE"));
				return result;
			}
		});		
		return list;
	}
	public boolean getAccessHome(String wsuuid,String uid) {
			String sql = "select WSADMIN, WSDM from SYS_COE_PAL_WORKSPACE  where ID =?";
			Map<String, String> map = DBSql.getObject(sql, new RowMapper<Map<String,String>>(){
				@Override
				public Map<String,String> mapRow(ResultSet rs, int rowNum) throws SQLException {
					Map<String,String> map = new HashMap<String,String>();
					map.put("WSADMIN",rs.getString("WSADMIN"));
					map.put("WSDM",rs.getString("WSDM"));
					return map;
				}
			}, wsuuid);
			if(map.get("WSADMIN")!=null&&(map.get("WSADMIN").contains(uid))) {
				return true;
			}
			else if(map.get("WSDM")!=null&&(map.get("WSDM").contains(uid))) {
				return true;
			}
			else if("admin".equals(uid)){
				return true;
			}
			return false;
	}
	
	public List<String> getRelationValue(String id){
		List<String> list = new ArrayList<>();
		String sql = "select distinct RELATIONSHAPETEXT ,RELATIONSHAPEID from SYS_COE_PAL_SHAPE_RELATION where RELATIONSHAPEID in ("+id+")";
		List<Map<String, String>> listMap = DBSql.query(sql, new RowMapper<Map<String, String>>() {
			@Override
			public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String, String> map = new HashMap<>();
				map.put(rs.getString(2), rs.getString(1));
				return map;
			}
		});
		for(Map<String, String> map : listMap) {
			Set<String> set = map.keySet();
			for(String key : set) {
				list.add(map.get(key));
			}
		}
		return list;
	}
	
	public Map<String,String> getRelationValueToMap(String id){
		Map<String,String> resultMap = new HashMap<>();
		String sql = "select distinct RELATIONSHAPETEXT ,RELATIONSHAPEID, RELATIONFILEID from SYS_COE_PAL_SHAPE_RELATION where RELATIONSHAPEID in ("+id+")";
		List<Map<String, String>> listMap = DBSql.query(sql, new RowMapper<Map<String, String>>() {
			@Override
			public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String, String> map = new HashMap<>();
				map.put(rs.getString(2), rs.getString(1));
				map.put(rs.getString(2)+"_fileId", rs.getString(3));
				return map;
			}
		});
		for(Map<String, String> map : listMap) {
			Set<String> set = map.keySet();
			for(String key : set) {
				resultMap.put(key, map.get(key));
			}
		}
		return resultMap;
	}
	public Map<String,String> getRelationFileIdsToMap(String id){
		Map<String,String> resultMap = new HashMap<>();
		String sql = "select distinct RELATIONFILEID ,RELATIONSHAPEID from SYS_COE_PAL_SHAPE_RELATION where RELATIONSHAPEID in ("+id+")";
		List<Map<String, String>> listMap = DBSql.query(sql, new RowMapper<Map<String, String>>() {
			@Override
			public Map<String, String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String, String> map = new HashMap<>();
				map.put(rs.getString(2), rs.getString(1));
				return map;
			}
		});
		for(Map<String, String> map : listMap) {
			Set<String> set = map.keySet();
			for(String key : set) {
				resultMap.put(key, map.get(key));
			}
		}
		return resultMap;
	}
	
	public List<PALRepositoryModel> getRepositoryListByTeamId(String wsId, String teamId, String name) {
		String namelike = "";
		String escape = "";
		if(StringUtil.containSpecialChar(name)){
			namelike = "%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%";
			escape = (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
		}else{
			namelike = "%" + name + "%";
		}
		
		TeamPerm teamPeam = new TeamPerm();
		String sql = new StringBuilder().append("select r.* from SYS_COE_PAL_REPOSITORY r, ").append(teamPeam.entityName()).append(" p ").
				 append(" where r.PLVERSIONID = p.RESOURCEID")
				.append(" and p.TEAMID = ?")
				.append(" and p.PERMTYPE = '1' ")
				.append(" and r.WSID=?")
				.append(" and r.PLNAME like ? ").append(escape)
				.append(" and r.ISUSE='1'")
				.append(" ORDER BY  PLORDERINDEX ASC").toString();
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), teamId, wsId, namelike);
		return models;
	}
	
	/**
	 * 根据流程架构属性roleId获取有权限的工作空间
	 * @param roleId
	 * @return
	 */
	public List<Map<String,String>> getWorkSpaceListByPublishRole(String roleId,boolean isPublish){
		StringBuilder sql = new StringBuilder("select distinct(wc.ID), wc.WSNAME from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal, SYS_COE_PAL_WORKSPACE wc where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and wc.ID = pal.WSID");
		if(isPublish){
			sql.append(" and pal.ISPUBLISH = 1");
		}
		List<Map<String, String>> query = DBSql.query(sql.toString(), new RowMapper<Map<String,String>>() {
			@Override
			public Map<String,String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String,String> result = new HashMap<>();
				result.put("wsId", rs.getString(1));
				result.put("wsName", rs.getString(2));
				return result;
			}
			}, roleId);
		return query;
	}
	/**
	 * 根据流程架构属性roleId获取有权限的工作空间
	 * @param roleId
	 * @return
	 */
	public List<Map<String,String>> getWorkSpaceListByPublishRole(String roleId,boolean isPublish,boolean sort){
		StringBuilder sql = new StringBuilder("select distinct(wc.ID), wc.WSNAME,WSORDERINDEX  from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal, SYS_COE_PAL_WORKSPACE wc where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and wc.ID = pal.WSID");
		if(isPublish){
			sql.append(" and pal.ISPUBLISH = 1");
		}
		if(sort){
			sql.append(" order by WSORDERINDEX ASC");
		}
		List<Map<String, String>> query = DBSql.query(sql.toString(), new RowMapper<Map<String,String>>() {
			@Override
			public Map<String,String> mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map<String,String> result = new HashMap<>();
				result.put("wsId", rs.getString(1));
				result.put("wsName", rs.getString(2));
				return result;
			}
			}, roleId);
		return query;
	}
	
	/**
	 * 根据角色Id和工作空间id获取有权限的流程发布元素
	 * @param wsIds 工作空间id
	 * @param roleId 角色id
	 * @return
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRolePagination(String wsIds, String roleId, String name,int start,int pageLimit,String category){
		String dbSupply = AWSServerConf.getDatabaseProvider();
		String sql = "select distinct(pal.ID) plId, pal.*";
		if(dbSupply.toLowerCase().equals("sqlserver")){
			sql = "select pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		params.add(roleId);
		if(!UtilString.isEmpty(wsIds)){
			sql += " and pal.WSID in("+wsIds+")";
		}
		if(!UtilString.isEmpty(category)){
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql += " and pal.PLMETHODID != 'default' ";
		if(name != null && !"".equals(name)){
			if(StringUtil.containSpecialChar(name)){
				sql += " and pal.PLNAME like ? " + (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				params.add("%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%");
			}else{
				sql += " and pal.PLNAME like ?";
				params.add("%" + name + "%");
			}
		}
		
		sql += " order by pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		try {
			sql = SQLPagination.getPaginitionSQL(sql.toString(), start, pageLimit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		return models;
	}
	/**
	 * 根据角色Id和工作空间id的条件查询所有的流程发布元素
	 * @param wsIds 工作空间id数组
	 * @param roleId 角色id
	 * @param name流程名称
	 * @param category流程分类
	 * @param isPublish是否发布
	 * @param isUse是否可用
	 * @return
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRole(String wsIds, String roleId, String name,String category,boolean isPublish,boolean isUse){
		String dbSupply = AWSServerConf.getDatabaseProvider();
		String sql = "select distinct(pal.ID) plId, pal.*";
		if(dbSupply.toLowerCase().equals("sqlserver")){
			sql = "select pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID";
		params.add(roleId);
		if(isPublish){
			sql+= " and pal.ISPUBLISH = 1";
		}
		if(isUse){
			sql+= " and pal.ISUSE = 1";
		}
		if(!UtilString.isEmpty(wsIds)){
			sql += " and pal.WSID in("+wsIds+")";
		}
		
		if(!UtilString.isEmpty(category)){
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		
		sql += " and pal.PLMETHODID != 'default' ";
		if(name != null && !"".equals(name)){
			if(StringUtil.containSpecialChar(name)){
				sql += " and pal.PLNAME like ? " + (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				params.add("%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%");
			}else{
				sql += " and pal.PLNAME like ?";
				params.add("%" + name + "%");
			}
		}
		
		sql += " order by pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		return models;
	}
	
	/**
	 * 根据角色Id和工作空间id获取有权限的流程发布元素
	 * @param wsIds 工作空间id
	 * @param roleId 角色id
	 * @return
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRole(String wsIds, String roleId, String name,String category){
		String dbSupply = AWSServerConf.getDatabaseProvider();
		String sql = "select distinct(pal.ID) plId, pal.*";
		if(dbSupply.toLowerCase().equals("sqlserver")){
			sql = "select pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		params.add(roleId);
		if(!UtilString.isEmpty(wsIds)){
			sql += " and pal.WSID in("+wsIds+")";
		}
		
		if(!UtilString.isEmpty(category)){
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		
		sql += " and pal.PLMETHODID != 'default' ";
		if(name != null && !"".equals(name)){
			if(StringUtil.containSpecialChar(name)){
				sql += " and pal.PLNAME like ? " + (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				params.add("%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%");
			}else{
				sql += " and pal.PLNAME like ?";
				params.add("%" + name + "%");
			}
		}
		
		sql += " order by pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		return models;
	}
	
	/**
	 * 根据角色Id和工作空间id获取有权限的流程发布元素(常用的发布流程)
	 * @param wsIds 工作空间id
	 * @param roleId 角色id
	 * @return
	 */
	public List<PALRepositoryModel> getRepositoryCommonListByPublishRolePagination(String wsIds, String roleId, String name,int start,int pageLimit,String category){
		String dbSupply = AWSServerConf.getDatabaseProvider();
		String sql = "select distinct(pal.ID) plId,comm.SORT, pal.*";
		if(dbSupply.toLowerCase().equals("sqlserver")){
			sql = "select comm.SORT,pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal ,\tSYS_COE_PAL_PUBLISH_COMMON comm  where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1 and comm.WSID = pal.WSID and comm.PLVERSIONID = pal.PLVERSIONID ";
		params.add(roleId);
		if(!UtilString.isEmpty(wsIds)){
			sql += " and pal.WSID in("+wsIds+")";
		}
		
		if(!UtilString.isEmpty(category)){
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		
		sql += " and pal.PLMETHODID != 'default' ";
		if(name != null && !"".equals(name)){
			if(StringUtil.containSpecialChar(name)){
				sql += " and pal.PLNAME like ? " + (AWSServerConf.isMySQL()?"ESCAPE '\\\\'":" ESCAPE '\\'");
				params.add("%" + StringUtil.replaceSqlStr(name, AWSServerConf.isMySQL()) + "%");
			}else{
				sql += " and pal.PLNAME like ?";
				params.add("%" + name + "%");
			}
		}
		
		sql += " order by comm.SORT, pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		try {
			sql = SQLPagination.getPaginitionSQL(sql.toString(), start, pageLimit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<PALRepositoryModel> models = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		return models;
	}
}
