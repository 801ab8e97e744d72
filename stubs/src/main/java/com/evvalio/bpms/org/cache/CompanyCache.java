// Stand-in for the host platform: the companies of ORGCOMPANY in memory by id, loaded through DBSql on first use.
package com.evvalio.bpms.org.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.org.model.CompanyModel;
import com.evvalio.bpms.util.DBSql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class CompanyCache extends Cache<String, CompanyModel> {

	public CompanyCache(CachePluginProfile profile) {
		super(profile);
	}

	@Override
	protected void load() {
		List<CompanyModel> companies = DBSql.query("SELECT ID, COMPANYNAME, CLOSED FROM ORGCOMPANY ORDER BY ORDERINDEX, ID",
				new RowMapper<CompanyModel>() {
					@Override
					public CompanyModel mapRow(ResultSet rs, int rowNum) throws SQLException {
						return new CompanyModel(rs.getString("ID"), rs.getString("COMPANYNAME"), rs.getInt("CLOSED") == 1);
					}
				});
		for (CompanyModel company : companies) {
			put(company.getId(), company);
		}
	}

	public static synchronized CompanyCache getCache() {
		CompanyCache cache = CacheManager.getCache(CompanyCache.class);
		if (cache == null) {
			cache = CacheManager.createCache(CompanyCache.class, new CachePluginProfile(CompanyCache.class));
		}
		return cache;
	}

	/**
	 * The company of the id, or null.
	 */
	public static CompanyModel getModel(String id) {
		return getCache().get(id);
	}

	public static List<CompanyModel> getList() {
		return iteratorToList(getCache().iterator());
	}
}
