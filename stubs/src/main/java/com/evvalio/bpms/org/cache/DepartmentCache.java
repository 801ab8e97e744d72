// Stand-in for the host platform: the departments of ORGDEPARTMENT in memory by id, loaded through DBSql on first use.
package com.evvalio.bpms.org.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.util.DBSql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DepartmentCache extends Cache<String, DepartmentModel> {

	public DepartmentCache(CachePluginProfile profile) {
		super(profile);
	}

	@Override
	protected void load() {
		List<DepartmentModel> departments = DBSql.query(
				"SELECT ID, DEPARTMENTNAME, COMPANYID, PARENTDEPARTMENTID, LAYER, CLOSED FROM ORGDEPARTMENT ORDER BY LAYER, ORDERINDEX, ID",
				new RowMapper<DepartmentModel>() {
					@Override
					public DepartmentModel mapRow(ResultSet rs, int rowNum) throws SQLException {
						return new DepartmentModel(rs.getString("ID"), rs.getString("DEPARTMENTNAME"), rs.getString("COMPANYID"),
								rs.getString("PARENTDEPARTMENTID"), rs.getInt("LAYER"), rs.getInt("CLOSED") == 1);
					}
				});
		for (DepartmentModel department : departments) {
			put(department.getId(), department);
		}
	}

	public static synchronized DepartmentCache getCache() {
		DepartmentCache cache = CacheManager.getCache(DepartmentCache.class);
		if (cache == null) {
			cache = CacheManager.createCache(DepartmentCache.class, new CachePluginProfile(DepartmentCache.class));
		}
		return cache;
	}

	/**
	 * The department of the id, or null.
	 */
	public static DepartmentModel getModel(String id) {
		return getCache().get(id);
	}

	/**
	 * Every department of the company, at all layers.
	 */
	public static List<DepartmentModel> getListOfCompany(String companyId) {
		List<DepartmentModel> list = new ArrayList<DepartmentModel>();
		Iterator<DepartmentModel> departments = getCache().iterator();
		while (departments.hasNext()) {
			DepartmentModel department = departments.next();
			if (companyId.equals(department.getCompanyId())) {
				list.add(department);
			}
		}
		return list;
	}

	/**
	 * The departments directly under the department.
	 */
	public static List<DepartmentModel> getSubDepartments(String parentId) {
		List<DepartmentModel> list = new ArrayList<DepartmentModel>();
		Iterator<DepartmentModel> departments = getCache().iterator();
		while (departments.hasNext()) {
			DepartmentModel department = departments.next();
			if (parentId.equals(department.getParentDepartmentId())) {
				list.add(department);
			}
		}
		return list;
	}

	/**
	 * Adds every department below the department, at all depths, to the list (the department
	 * itself not included).
	 */
	public static void getAllDepartmentList(String parentId, List<DepartmentModel> list) {
		for (DepartmentModel department : getSubDepartments(parentId)) {
			list.add(department);
			getAllDepartmentList(department.getId(), list);
		}
	}
}
