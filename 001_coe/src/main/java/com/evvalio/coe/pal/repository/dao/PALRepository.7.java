package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.pagination.SQLPagination;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.system.util.StringUtil;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PALRepository extends DaoObject<PALRepositoryModel> {
	private class PALRespositoryModelMapper implements RowMapper<PALRepositoryModel> {
		@Override
		public PALRepositoryModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			return record2Model(rs);
		}
	}

	/**
	 * Published entries visible to a role through its user groups, joined to the publish-common
	 * table and ordered by its SORT value. Rows with method "default" are always excluded. Empty
	 * wsIds, category or name skip that filter.
	 */
	public List<PALRepositoryModel> getRepositoryCommonListByPublishRole(String wsIds, String roleId, String name,
			String category) {
		// On SQL Server the distinct(pal.ID) prefix is left out and only the sort column plus
		// pal.* is selected.
		String dbSupply = AWSServerConf.getDatabaseProvider();// 数据库类型
		String sql = "select distinct(pal.ID) plId,comm.SORT, pal.*";
		if (dbSupply.toLowerCase().equals("sqlserver")) {
			sql = "select comm.SORT,pal.*";
		}
		// Parameters are appended in the same order the placeholders are added to the SQL text:
		// role, workspaces, category, name.
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ ",\tSYS_COE_PAL_PUBLISH_COMMON comm "
				+ " where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1 " +
				"and comm.WSID = pal.WSID and comm.PLVERSIONID = pal.PLVERSIONID ";
		params.add(roleId);
		if (!UtilString.isEmpty(wsIds)) {
			sql += " and pal.WSID in(" + wsIdPlaceholders(wsIds, params) + ")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql += " and pal.PLMETHODID != 'default' ";
		if (name != null && !"".equals(name)) {
			sql += nameLikeCondition(name, params);
		}
		sql += " order by comm.SORT, pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		return DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
	}

	/**
	 * Paged form of the frequency list, ordered by usage COUNT descending.
	 */
	public List<PALRepositoryModel> getRepositoryFrequencyListByPublishRolePagination(String wsIds, String roleId, String name, int start, int pageLimit, String category) {
		String dbSupply = AWSServerConf.getDatabaseProvider();//数据库类型
		String sql = "select distinct(pal.ID) palId,fre.COUNT, pal.*";
		if (dbSupply.toLowerCase().equals("sqlserver")) {
			sql = "select fre.COUNT, pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ ",\tSYS_COE_PAL_PUBLISH_FREQUENCY fre "
				+ " where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1 "
				+ "and fre.WSID = pal.WSID and fre.PLVERSIONID = pal.PLVERSIONID ";
		params.add(roleId);
		if (!UtilString.isEmpty(wsIds)) {
			sql += " and pal.WSID in(" + wsIdPlaceholders(wsIds, params) + ")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql += " and pal.PLMETHODID != 'default' ";
		if (name != null && !"".equals(name)) {
			sql += nameLikeCondition(name, params);
		}
		sql += " order by fre.COUNT DESC, pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		try {
			// If building the paging SQL throws, the error is printed and the unpaged query runs,
			// returning all rows.
			sql = SQLPagination.getPaginitionSQL(sql.toString(),  start, pageLimit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
	}

	/**
	 * Same as the paged frequency query, but returns every matching row.
	 */
	public List<PALRepositoryModel> getRepositoryFrequencyListByPublishRole(String wsIds, String roleId, String name, String category) {
		String dbSupply = AWSServerConf.getDatabaseProvider();//数据库类型
		String sql = "select distinct(pal.ID) palId,fre.COUNT, pal.*";
		if (dbSupply.toLowerCase().equals("sqlserver")) {
			sql = "select fre.COUNT, pal.*";
		}
		List<Object> params = new ArrayList<>();
		sql += " from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ ",\tSYS_COE_PAL_PUBLISH_FREQUENCY fre "
				+ " where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1 "
				+ "and fre.WSID = pal.WSID and fre.PLVERSIONID = pal.PLVERSIONID ";
		params.add(roleId);
		if (!UtilString.isEmpty(wsIds)) {
			sql += " and pal.WSID in(" + wsIdPlaceholders(wsIds, params) + ")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql += " and pal.PLMETHODID != 'default' ";
		if (name != null && !"".equals(name)) {
			sql += nameLikeCondition(name, params);
		}
		sql += " order by fre.COUNT DESC, pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		return DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
	}

	/**
	 * Passes a null name, so no name filter is applied.
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRole(String roleId, String wsId) {
		return getRepositoryListByPublishRole(roleId, wsId, null);
	}

	/**
	 * Splits a comma list of workspace ids into one bound "?" per entry and appends each id to
	 * params in that order, so callers must invoke it exactly where its placeholders sit in the
	 * SQL, after roleId and before category. Each entry is trimmed and one pair of surrounding
	 * single quotes is removed. For example, "'a', 'b'" gives "?,?" with params a and b.
	 */
	private static String wsIdPlaceholders(String wsIds, List<Object> params) {
		StringBuilder sb = new StringBuilder();
		for (String id : wsIds.split(",")) {
			String v = id.trim();
			// The length check keeps a lone "'" from being cut to an empty id by substring.
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1);
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("?");
			params.add(v);
		}
		return sb.toString();
	}

	/**
	 * Builds the name filter and pushes its pattern onto params. Plain names become "%name%". When
	 * StringUtil reports special characters, LIKE wildcards are escaped so they match literally.
	 */
	private static String nameLikeCondition(String name, List<Object> params) {
		if (StringUtil.containSpecialChar(name)) {
			// Backslash is escaped first. If it came later, the backslashes added for % and _
			// would be doubled again. For example, "a_b%" becomes "a\_b\%", and the bound pattern
			// is "%a\_b\%%".
			String escaped = name.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
			if ("sqlserver".equals(AWSServerConf.getDatabaseProvider().toLowerCase())) {
				// Only SQL Server treats "[" as a pattern character, so it is escaped only for
				// that provider.
				escaped = escaped.replace("[", "\\[");
			}
			params.add("%" + escaped + "%");
			// MySQL reads backslash inside a string literal as an escape, so the ESCAPE clause
			// needs two backslashes in the SQL text to name one. Other databases take a single
			// backslash.
			return " and pal.PLNAME like ?" + (AWSServerConf.isMySQL() ? " ESCAPE '\\\\'" : " ESCAPE '\\'");
		}
		params.add("%" + name + "%");
		return " and pal.PLNAME like ?";
	}
	
	/**
	 * Role-visible published entries. Empty wsIds, category and deptId are not filtered on. A
	 * non-empty methodFilter excludes that method id.
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRole(String roleId, String wsIds, String category, String deptId, String methodFilter) {
		String sql ="select distinct(pal.ID), pal.* from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ "where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		List<Object> params = new ArrayList<>();
		params.add(roleId);
		if (wsIds != null && !"".equals(wsIds)) {
			sql += " and pal.WSID in ("+wsIdPlaceholders(wsIds, params)+")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		if (!UtilString.isEmpty(deptId)) {
			sql += " and pal.PLDUTYDEPT = ?";
			params.add(deptId);
		}
		if (!UtilString.isEmpty(methodFilter)) {
			sql += " and pal.PLMETHODID <> ?";
			params.add(methodFilter);
		}
		sql+=" order by pal.PLLEVEL, pal.PLORDERINDEX ";
		List<PALRepositoryModel> list = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		return list;
	}
	
	/**
	 * Takes a single workspace id matched with "=", not a comma list.
	 */
	public List<PALRepositoryModel> getRepositoryListByPublishRole(String roleId, String wsId, String name) {
		String sql ="select distinct(pal.ID), pal.* from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
					+ "where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		List<Object> params = new ArrayList<>();
		params.add(roleId);
		if (wsId != null && !"".equals(wsId)) {
			sql += " and pal.WSID = ?";
			params.add(wsId);
		}
		if (name != null && !"".equals(name)) {
			sql += nameLikeCondition(name, params);
		}
		sql+=" order by pal.PLLEVEL, pal.PLORDERINDEX ";
		return DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
	}
	
	/**
	 * Returns the distinct version ids of the matching rows. The set is empty, never null, when
	 * nothing matches.
	 */
	public Set<String> getRepositoryVersionIdListByPublishRole(String roleId, String wsIds, String category) {
		String sql ="select distinct(pal.ID), pal.* from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ "where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		List<Object> params = new ArrayList<>();
		params.add(roleId);
		if (wsIds != null && !"".equals(wsIds)) {
			sql += " and pal.WSID in ("+wsIdPlaceholders(wsIds, params)+")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql+=" order by pal.PLLEVEL, pal.PLORDERINDEX ";
		Set<String> idSet = new HashSet<>();
		List<PALRepositoryModel> list = DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
		if (list != null && list.size()>0) {
			for (PALRepositoryModel model : list) {
				idSet.add(model.getVersionId());
			}
		}
		return idSet;
	}
	
	public List<PALRepositoryModel> getRepositoryListByPublishRoleAndCategory(String roleId, String wsIds, String category) {
		String sql ="select distinct(pal.ID), pal.* from SYS_COE_PAL_USERGROUP_PERM p, SYS_COE_PAL_USERGROUP_ROLE r, SYS_COE_PAL_REPOSITORY pal "
				+ "where r.ROLEID = ? and r.GROUPID = p.GROUPID and p.RESOURCEID = pal.PLVERSIONID and pal.ISPUBLISH = 1";
		List<Object> params = new ArrayList<>();
		params.add(roleId);
	
		if (!UtilString.isEmpty(wsIds)) {
			sql += " and pal.WSID in(" + wsIdPlaceholders(wsIds, params) +")";
		}
		if (!UtilString.isEmpty(category)) {
			sql += " and pal.PLCATEGORY = ?";
			params.add(category);
		}
		sql+=" order by pal.PUBLISHDATE DESC, pal.PLLEVEL, pal.PLORDERINDEX ";
		return DBSql.query(sql, new PALRespositoryModelMapper(), params.toArray());
	}
	
	/**
	 * 根据角色获取其所授权的知识
	 * @param roleId
	 * @return
	 */
	public Set<String> getPalVersionIdByroleId(String roleId) {
		// Resource ids of the permission rows are version ids: the other queries join RESOURCEID
		// to PLVERSIONID.
		String sql = "SELECT DISTINCT up.RESOURCEID FROM SYS_COE_PAL_USERGROUP_PERM up, SYS_COE_PAL_USERGROUP_ROLE ur WHERE up.GROUPID=ur.GROUPID AND ur.ROLEID=?";
		List<String> list = DBSql.query(sql, new RowMapper<String>(){

			@Override
			public String mapRow(ResultSet r, int rowNum) throws SQLException {
				return r.getString(1);
			}
			
		}, roleId);
		// Always returns a new set, empty when the role has no grants.
		if (list != null && list.size()>0) {
			return new HashSet<>(list);
		}
		return new HashSet<>();
	}
	
	/**
	 * Only the row of the version group currently marked in use.
	 */
	public List<PALRepositoryModel> getRepositoryByVersionId(String versionId) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where PLVERSIONID = ? and ISUSE = 1";
		return DBSql.query(sql, new PALRespositoryModelMapper(), versionId);
	}
	
	/**
	 * Every row of the version group, ordered by PLVER.
	 */
	public List<PALRepositoryModel> getAllRepositoryByVersionId(String versionId) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where PLVERSIONID = ? ORDER BY PLVER";
		return DBSql.query(sql, new PALRespositoryModelMapper(), versionId);
	}

	/**
	 * Rows in use in the workspace whose version group has no published row in that same
	 * workspace.
	 */
	public List<PALRepositoryModel> getNotPublishedRepositoryList(String wsId) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT");
		sb.append(" r1.* ");
		sb.append(" FROM");
		sb.append(" SYS_COE_PAL_REPOSITORY r1");
		sb.append(" WHERE");
		sb.append(" r1.PLVERSIONID NOT IN (");
		sb.append(" SELECT");
		sb.append(" r2.PLVERSIONID");
		sb.append(" FROM");
		sb.append(" SYS_COE_PAL_REPOSITORY r2");
		sb.append(" WHERE");
		sb.append(" r2.WSID = ?");
		sb.append(" AND r2.ISPUBLISH = 1");
		sb.append(" )");
		sb.append(" AND r1.WSID = ?");
		sb.append(" AND r1.ISUSE = 1");
		sb.append(" ORDER BY");
		sb.append(" r1.PLLEVEL ASC,");
		sb.append(" r1.PLORDERINDEX ASC ");
		// wsId is bound twice, once for the subquery and once for the outer filter.
		return DBSql.query(sb.toString(), new PALRespositoryModelMapper(), wsId, wsId);
	}
	
	/**
	 * Unpublished rows in the workspace that share a version group with a different row that is
	 * published.
	 */
	public List<PALRepositoryModel> getPublishedRepositoryVersionList(String wsId) {
		String sql = "select r1.* from SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2 where r1.PLVERSIONID = r2.PLVERSIONID and r1.ID <> r2.ID " +
				"and r1.ISPUBLISH = 0 and r2.ISPUBLISH = 1 and r1.WSID = ?";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId);
	}
	
	/**
	 * 根据指定的知识Id查询同一版本下其他未发布的知识版本集合
	 * @param repositoryId 指定知识Id
	 * @return
	 */
	public List<PALRepositoryModel> getPublishedRepositoryVersionListByRid(String repositoryId) {
		// Only r2 is pinned to repositoryId. The ID inequality keeps the given row itself out of
		// the result.
		String sql = "SELECT r1.* FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2 WHERE r1.PLVERSIONID = r2.PLVERSIONID AND r2.ID=? AND r1.ID<>r2.ID AND r1.ISPUBLISH=0";
		return DBSql.query(sql, new PALRespositoryModelMapper(), repositoryId);
	}
	
	public List<PALRepositoryModel> getPublishedRepositoryList(String wsId) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where ISPUBLISH = 1 and WSID = ? order by PLLEVEL asc, PLORDERINDEX asc";
		return DBSql.query(sql, new PALRespositoryModelMapper(), wsId);
	}
	
	/**
	 * 根据父Id查询知识对象。父Id长度不足36时按父Id和资产库查询，否则查询该对象所有版本下的子对象.
	 * @param pid
	 * @param wsId
	 * @return
	 */
	public List<PALRepositoryModel> getPalRepositoryModelsByPid(String pid, String wsId) {
		String sql = "";
		// A pid shorter than 36 characters is matched directly as PLPARENTID within wsId.
		// Otherwise the children of every row in pid's version group are returned, and wsId is not
		// used.
		if (pid.length() < 36) {
			sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE PLPARENTID=? AND WSID=? ORDER BY PLORDERINDEX";
			return DBSql.query(sql, new PALRespositoryModelMapper(), pid, wsId);
		}
		sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE PLPARENTID IN (SELECT r1.id FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2 WHERE r1.PLVERSIONID = r2.PLVERSIONID AND r2.id=?) ORDER BY PLORDERINDEX";
		return DBSql.query(sql, new PALRespositoryModelMapper(), pid);
	}
	
	/**
	 * 根据父Id查询当前已经使用的知识对象，包括父对象所有版本下的子对象.
	 * @param pid
	 * @return
	 */
	public List<PALRepositoryModel> getUsedPalRepositoryModelsByPid(String pid) {
		// ISUSE is compared as the string '1' here, while the other queries use the number 1.
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE PLPARENTID IN (SELECT r1.id FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2 WHERE r1.PLVERSIONID = r2.PLVERSIONID AND r2.id=?) AND ISUSE='1' ORDER BY PLORDERINDEX";
		return DBSql.query(sql, new PALRespositoryModelMapper(), pid);
	}
	
	/**
	 * 根据团队获取其所授权的知识集合
	 * @param teamId
	 * @return
	 */
	public List<PALRepositoryModel> getPalRepositoryModelsByTeamId(String teamId, boolean isUsed, boolean isPublished) {
		StringBuilder sql = new StringBuilder();
		// Team permissions are matched on version id, so every row of a granted version group can
		// appear unless isUsed or isPublished narrows it.
		sql.append("SELECT r.* FROM SYS_COE_PAL_REPOSITORY r, SYS_COE_TEAM_PERM p WHERE p.TEAMID=? AND r.PLVERSIONID = p.RESOURCEID");
		if (isUsed) {
			sql.append(" AND r.ISUSE = 1");
		}
		if (isPublished) {
			sql.append(" AND r.ISPUBLISH = 1");
		}
		sql.append(" ORDER BY  r.PLORDERINDEX ASC");
		List<PALRepositoryModel> list = DBSql.query(sql.toString(), new PALRespositoryModelMapper(),teamId);
		return list;
	}
	
	/**
	 * 根据团队获取其所授权知识的大类.
	 * @param teamId
	 * @return
	 */
	public List<String> getPalCategoryByTeamId(String teamId, boolean isUsed, boolean isPublished) {
		StringBuilder sql = new StringBuilder();
		// Returns each category at most once. No ORDER BY is applied, so the order is whatever the
		// database returns.
		sql.append("SELECT DISTINCT(r.PLCATEGORY) FROM SYS_COE_PAL_REPOSITORY r, SYS_COE_TEAM_PERM p WHERE p.TEAMID=? AND r.PLVERSIONID = p.RESOURCEID");
		if (isUsed) {
			sql.append(" AND r.ISUSE = 1");
		}
		if (isPublished) {
			sql.append(" AND r.ISPUBLISH = 1");
		}
		List<String> list = DBSql.query(sql.toString(), new RowMapper<String>(){

			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
			
		},teamId);
		return list;
	}
	
	/**
	 * 修改PAL方法的浏览计数
	 * @param palRepositoryId
	 * @return
	 */
	public int updateViewCount(String palRepositoryId) {
		// Reads the model from the cache and casts it to the implementation class to get the
		// setter. The count is incremented on the cached object before the database write.
		PALRepositoryModelImpl model = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(palRepositoryId);
		long viewCount = model.getViewCount();
		viewCount += 1l;
		model.setViewCount(viewCount);
		String sql = "UPDATE SYS_COE_PAL_REPOSITORY SET VIEWCOUNT=? WHERE ID = ?";
		int r = DBSql.update(sql, new Object[]{viewCount, palRepositoryId});
		if (r>0) {
			// The model is put back into the cache only when the UPDATE matched a row. The
			// returned value is the number of rows updated.
			PALRepositoryCache.getCache().put(model.getId(), model);
		}
		return r;
	}
}
