// Stand-in for the host platform: the roles of ORGROLE in memory by id, loaded through DBSql on first use.
package com.evvalio.bpms.org.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.util.DBSql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RoleCache extends Cache<String, RoleModel> {

	public RoleCache(CachePluginProfile profile) {
		super(profile);
	}

	@Override
	protected void load() {
		List<RoleModel> roles = DBSql.query("SELECT ID, ROLENAME, CATEGORYNAME FROM ORGROLE ORDER BY CATEGORYNAME, ORDERINDEX, ID",
				new RowMapper<RoleModel>() {
					@Override
					public RoleModel mapRow(ResultSet rs, int rowNum) throws SQLException {
						return new RoleModel(rs.getString("ID"), rs.getString("ROLENAME"), rs.getString("CATEGORYNAME"));
					}
				});
		for (RoleModel role : roles) {
			put(role.getId(), role);
		}
	}

	public static synchronized RoleCache getCache() {
		RoleCache cache = CacheManager.getCache(RoleCache.class);
		if (cache == null) {
			cache = CacheManager.createCache(RoleCache.class, new CachePluginProfile(RoleCache.class));
		}
		return cache;
	}

	/**
	 * The role of the id, or null.
	 */
	public static RoleModel getModel(String id) {
		return getCache().get(id);
	}

	public static List<RoleModel> getList() {
		return iteratorToList(getCache().iterator());
	}

	/**
	 * The role groups, each once, in role order.
	 */
	public static String[] getCategoryNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (RoleModel role : getList()) {
			names.add(role.getCategoryName());
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * The roles of the group.
	 */
	public static List<RoleModel> getListOfGroup(String categoryName) {
		List<RoleModel> list = new ArrayList<RoleModel>();
		Iterator<RoleModel> roles = getCache().iterator();
		while (roles.hasNext()) {
			RoleModel role = roles.next();
			if (categoryName.equals(role.getCategoryName())) {
				list.add(role);
			}
		}
		return list;
	}
}
