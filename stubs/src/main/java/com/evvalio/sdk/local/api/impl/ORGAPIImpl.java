// Stand-in for the host platform: organisation queries answered from the org caches. A user address is the uid, optionally as uid<name>, with a leading @ or - dropped; several addresses are separated by spaces or commas (a name in angle brackets may hold spaces), and lists of them are answered space-separated.
package com.evvalio.sdk.local.api.impl;

import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.org.cache.CompanyCache;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.RoleCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.CompanyModel;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.sdk.local.api.ORGAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ORGAPIImpl implements ORGAPI {

	/**
	 * One address in a list: the uid, and the name in angle brackets, which may hold spaces.
	 */
	private static final Pattern ADDRESS = Pattern.compile("[^\\s,<]+(<[^>]*>)?");

	@Override
	public UserModel getUser(String uid) {
		return UserCache.getModel(uid);
	}

	@Override
	public String getUserId(String address) {
		String uid = address.trim();
		int alias = uid.indexOf('<');
		if (alias >= 0) {
			uid = uid.substring(0, alias);
		}
		while (uid.startsWith("@") || uid.startsWith("-")) {
			uid = uid.substring(1);
		}
		return uid.trim();
	}

	@Override
	public String getUserIds(String addresses) {
		StringBuilder ids = new StringBuilder();
		for (String uid : uids(addresses)) {
			ids.append(ids.length() == 0 ? "" : " ").append(uid);
		}
		return ids.toString();
	}

	/**
	 * The user names; an unknown uid stands for itself.
	 */
	@Override
	public String getUserNames(String addresses) {
		return names(addresses, UserModel::getUserName);
	}

	/**
	 * The users as uid&lt;name&gt;; an unknown uid stands for itself.
	 */
	@Override
	public String getUserAliasNames(String addresses) {
		return names(addresses, UserModel::getUserNameAlias);
	}

	private String names(String addresses, Function<UserModel, String> name) {
		StringBuilder names = new StringBuilder();
		for (String uid : uids(addresses)) {
			UserModel user = getUser(uid);
			names.append(names.length() == 0 ? "" : " ").append(user == null ? uid : name.apply(user));
		}
		return names.toString();
	}

	@Override
	public List<UserModel> getUsersByDepartment(String departmentId) {
		return Cache.iteratorToList(UserCache.getUserListOfDepartment(departmentId));
	}

	@Override
	public DepartmentModel getDepartmentById(String departmentId) {
		return DepartmentCache.getModel(departmentId);
	}

	/**
	 * The user's own department, or null for an unknown user.
	 */
	@Override
	public DepartmentModel getDepartmentByUser(String uid) {
		UserModel user = getUser(uid);
		return user == null ? null : DepartmentCache.getModel(user.getDepartmentId());
	}

	@Override
	public List<DepartmentModel> getSubDepartments(String departmentId) {
		return DepartmentCache.getSubDepartments(departmentId);
	}

	@Override
	public RoleModel getRoleById(String roleId) {
		return RoleCache.getModel(roleId);
	}

	@Override
	public List<RoleModel> getRoles() {
		return RoleCache.getList();
	}

	@Override
	public List<RoleModel> getRolesByCategory(String categoryName) {
		return RoleCache.getListOfGroup(categoryName);
	}

	@Override
	public CompanyModel getCompanyById(String companyId) {
		return CompanyCache.getModel(companyId);
	}

	@Override
	public List<CompanyModel> getCompanys() {
		return CompanyCache.getList();
	}

	private List<String> uids(String addresses) {
		List<String> uids = new ArrayList<String>();
		Matcher address = ADDRESS.matcher(addresses);
		while (address.find()) {
			String uid = getUserId(address.group());
			if (!uid.isEmpty()) {
				uids.add(uid);
			}
		}
		return uids;
	}
}
