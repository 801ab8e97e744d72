// Stand-in for the host platform: the part-time posts of ORGUSERMAP in memory by id, loaded through DBSql on first use.
package com.evvalio.bpms.org.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.org.model.UserMapModel;
import com.evvalio.bpms.util.DBSql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserMapCache extends Cache<String, UserMapModel> {

	public UserMapCache(CachePluginProfile profile) {
		super(profile);
	}

	@Override
	protected void load() {
		List<UserMapModel> maps = DBSql.query("SELECT ID, USERID, DEPARTMENTID, ROLEID FROM ORGUSERMAP ORDER BY USERID, ID",
				new RowMapper<UserMapModel>() {
					@Override
					public UserMapModel mapRow(ResultSet rs, int rowNum) throws SQLException {
						return new UserMapModel(rs.getString("ID"), rs.getString("USERID"), rs.getString("DEPARTMENTID"),
								rs.getString("ROLEID"));
					}
				});
		for (UserMapModel map : maps) {
			put(map.getId(), map);
		}
	}

	public static synchronized UserMapCache getCache() {
		UserMapCache cache = CacheManager.getCache(UserMapCache.class);
		if (cache == null) {
			cache = CacheManager.createCache(UserMapCache.class, new CachePluginProfile(UserMapCache.class));
		}
		return cache;
	}

	/**
	 * The part-time posts in the department.
	 */
	public static List<UserMapModel> getMapListOfDepartment(String departmentId) {
		List<UserMapModel> list = new ArrayList<UserMapModel>();
		Iterator<UserMapModel> maps = getCache().iterator();
		while (maps.hasNext()) {
			UserMapModel map = maps.next();
			if (departmentId.equals(map.getDepartmentId())) {
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * The part-time posts of the user (uid).
	 */
	public static List<UserMapModel> getMapListOfUser(String uid) {
		List<UserMapModel> list = new ArrayList<UserMapModel>();
		Iterator<UserMapModel> maps = getCache().iterator();
		while (maps.hasNext()) {
			UserMapModel map = maps.next();
			if (uid.equals(map.getUID())) {
				list.add(map);
			}
		}
		return list;
	}
}
