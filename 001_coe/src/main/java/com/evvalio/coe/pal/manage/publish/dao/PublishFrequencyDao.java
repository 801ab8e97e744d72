/*
 * Data access for SYS_COE_PAL_PUBLISH_FREQUENCY, which keeps a counter per version id and
 * workspace. insert creates a counter row, and update adds one to the count of every row with the
 * model's version id. The readers fetch one row by version id, or rows ordered by count descending
 * for one workspace or for a comma-separated set of workspaces. That multi-workspace read filters
 * each row through PALRepositoryCache by optional method category and returns an id list plus an
 * id-keyed JSON map.
 */
package com.evvalio.coe.pal.manage.publish.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.manage.publish.model.PublishFrequencyModel;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.exception.AWSDataAccessException;
import com.alibaba.fastjson.JSONObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PublishFrequencyDao extends DaoObject<PublishFrequencyModel>{

	@Override
	public String entityName() {
		return "SYS_COE_PAL_PUBLISH_FREQUENCY";
	}

	@Override
	public int insert(PublishFrequencyModel model) throws AWSDataAccessException {
		// An empty id is filled with a new UUID on the passed model, so the caller can read the
		// stored id afterwards.
		if(UtilString.isEmpty(model.getId())){
			model.setId(UUIDGener.getUUID());
		}
		// Uses named parameters whose names match the keys put into paraMap below.
		String sql="INSERT INTO "+this.entityName()+"(ID,WSID,PLVERSIONID,COUNT)VALUES(:ID,:WSID,:PLVERSIONID,:COUNT)";
		Map<String,Object> paraMap=new HashMap<>(); 
		paraMap.put("ID", model.getId());
		paraMap.put("WSID", model.getWsId());
		paraMap.put("PLVERSIONID", model.getPlversionId());
		paraMap.put("COUNT", model.getCount());
		return DBSql.update(sql, paraMap);
	}

	@Override
	public RowMapper<PublishFrequencyModel> rowMapper() {
		return new Mapper();
	}
	/**
	 * An exception while reading a column is printed and the partly filled model is still
	 * returned.
	 */
	private class Mapper implements RowMapper<PublishFrequencyModel> {

		@Override
		public PublishFrequencyModel mapRow(ResultSet rset, int arg1) throws SQLException {
			PublishFrequencyModel model = new PublishFrequencyModel();
			try {
				model.setId(rset.getString("ID"));
				model.setWsId(rset.getString("WSID"));
				model.setPlversionId(rset.getString("PLVERSIONID"));
				model.setCount(rset.getInt("COUNT"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			return model;
		}

	}

	@Override
	public int update(PublishFrequencyModel model) throws AWSDataAccessException {
		StringBuilder sql = new StringBuilder("UPDATE ");
		// Only the version id of the model is used; every row with that PLVERSIONID, in any
		// workspace, has its COUNT raised by one, and the return value is how many rows changed.
		sql.append(entityName()).append(" SET COUNT= COUNT + 1 WHERE PLVERSIONID=?");
		return DBSql.update(sql.toString(), new Object[] {model.getPlversionId()});
	}

	/**
	 * 根据plversionId查询
	 * @param versionId
	 * @return
	 */
	public PublishFrequencyModel getDataByVersionId(String versionId){
		StringBuilder sql = new StringBuilder("SELECT ");
		sql.append("ID, WSID, PLVERSIONID, COUNT FROM ").append(entityName()).append(" WHERE PLVERSIONID = ?");
		// Expects at most one row for the version id.
		PublishFrequencyModel model = DBSql.getObject(sql.toString(), rowMapper(), versionId);
		return model;
	}

	/**
	 * 根据空间id 降序查询plversionId  
	 * @param wsId
	 * @return
	 */
	public List<PublishFrequencyModel> getDataOrderByCount(String wsId){
		StringBuilder sql = new StringBuilder("SELECT ");
		// Highest counts come first.
		sql.append(" ID, WSID, PLVERSIONID, COUNT FROM ").append(entityName()).append(" WHERE WSID = ? ")
			.append("ORDER BY COUNT DESC");
		List<PublishFrequencyModel> list = DBSql.query(sql.toString(), rowMapper(), wsId);
		return list;
	}
	
	/**
	 * 根据空间id 降序查询plversionId  
	 * @param wsIds
	 * @param category
	 * @return
	 */
	public Object[] getDatasOrderByCount(String wsIds,String category){
		boolean isCategory=false;
		// An empty or null category turns the category filter off.
		if(! UtilString.isEmpty(category)){
			isCategory=true;
		}
		Object[] obj = new Object[2];
		List<String> wsIdList = splitIdList(wsIds);
		StringBuilder sql = new StringBuilder("SELECT ");
		sql.append(" ID, WSID, PLVERSIONID, COUNT FROM ").append(entityName()).append(" WHERE WSID in(").append(placeholders(wsIdList.size())).append(") ")
			.append("ORDER BY COUNT DESC");
		// No parsed workspace ids means no query and a null list, which yields empty results
		// below.
		List<PublishFrequencyModel> list = wsIdList.isEmpty() ? null : DBSql.query(sql.toString(), rowMapper(), wsIdList.toArray());
		List<String> ids = new ArrayList<String>();
		JSONObject result = new JSONObject();
		if(list!=null&&list.size()>0){
			for(PublishFrequencyModel model :list){
				JSONObject object = new JSONObject();
				// Rows whose version is missing from the cache are skipped; the category test uses
				// the first cached model only.
				List<PALRepositoryModel> temp = PALRepositoryCache.getByVersionId(model.getWsId(), model.getPlversionId());
				if(temp != null && temp.size() != 0){
					if(! isCategory|| category.equals(temp.get(0).getMethodCategory())){
						object.put("id", model.getId());
						object.put("wsId", model.getWsId());
						object.put("plversionId", model.getPlversionId());
						object.put("count", model.getCount());
						ids.add(model.getId());
						result.put(model.getId(),object); 
					}
				}
			}
		}
		// obj[0] keeps ids in descending count order and obj[1] maps each id to its JSON object.
		obj[0]=ids;
		obj[1]=result;
		return obj;
	}

	/**
	 * Same parsing as in PublishCommonDao: e.g. "'w1', w2" gives [w1, w2], and null or blank parts
	 * give nothing.
	 */
	private static List<String> splitIdList(String ids) {
		List<String> values = new ArrayList<String>();
		if (ids == null) {
			return values;
		}
		for (String part : ids.split(",")) {
			String v = part.trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			if (!v.isEmpty()) {
				values.add(v);
			}
		}
		return values;
	}

	/**
	 * Returns one "?" per id joined by commas, e.g. 2 gives "?,?".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}
}
