// Stand-in for the host platform: the users of ORGUSER in memory by uid (the login account), loaded through DBSql on first use.
package com.evvalio.bpms.org.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.util.DBSql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserCache extends Cache<String, UserModel> {

	public UserCache(CachePluginProfile profile) {
		super(profile);
	}

	@Override
	protected void load() {
		List<UserModel> users = DBSql.query(
				"SELECT ID, USERID, USERNAME, PASSWORD, DEPARTMENTID, ROLEID, ISMANAGER, CLOSED FROM ORGUSER ORDER BY ORDERINDEX, USERID",
				new RowMapper<UserModel>() {
					@Override
					public UserModel mapRow(ResultSet rs, int rowNum) throws SQLException {
						return new UserModel(rs.getString("ID"), rs.getString("USERID"), rs.getString("USERNAME"),
								rs.getString("PASSWORD"), rs.getString("DEPARTMENTID"), rs.getString("ROLEID"),
								rs.getInt("ISMANAGER") == 1, rs.getInt("CLOSED") == 1);
					}
				});
		for (UserModel user : users) {
			put(user.getUID(), user);
		}
	}

	public static synchronized UserCache getCache() {
		UserCache cache = CacheManager.getCache(UserCache.class);
		if (cache == null) {
			cache = CacheManager.createCache(UserCache.class, new CachePluginProfile(UserCache.class));
		}
		return cache;
	}

	/**
	 * The user of the uid, or null.
	 */
	public static UserModel getModel(String uid) {
		return getCache().get(uid);
	}

	/**
	 * The users whose own department is the department (part-time posts not included).
	 */
	public static Iterator<UserModel> getUserListOfDepartment(String departmentId) {
		List<UserModel> list = new ArrayList<UserModel>();
		Iterator<UserModel> users = getCache().iterator();
		while (users.hasNext()) {
			UserModel user = users.next();
			if (departmentId.equals(user.getDepartmentId())) {
				list.add(user);
			}
		}
		return list.iterator();
	}

	/**
	 * The users not closed.
	 */
	public static List<UserModel> getActiveList() {
		List<UserModel> list = new ArrayList<UserModel>();
		Iterator<UserModel> users = getCache().iterator();
		while (users.hasNext()) {
			UserModel user = users.next();
			if (!user.isClosed()) {
				list.add(user);
			}
		}
		return list;
	}
}
