// Stand-in for the host platform: organisation admin rights, from ORGUSER.ISMANAGER: a manager administers his department and the departments below it; a manager of a top department administers its company.
package com.evvalio.bpms.org.util;

import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.UserContext;

public final class SecurityUtil {

	private SecurityUtil() {
	}

	/**
	 * Whether the user is a manager of the department or of a department above it.
	 */
	public static boolean isDeptMaster(UserContext me, String departmentId) {
		UserModel user = UserCache.getModel(me.getUID());
		if (user == null || !user.isManager()) {
			return false;
		}
		DepartmentModel department = DepartmentCache.getModel(departmentId);
		while (department != null) {
			if (department.getId().equals(user.getDepartmentId())) {
				return true;
			}
			department = DepartmentCache.getModel(department.getParentDepartmentId());
		}
		return false;
	}

	/**
	 * Whether the user is a manager of a top department of the company.
	 */
	public static boolean isCompanyManager(UserContext me, String companyId) {
		UserModel user = UserCache.getModel(me.getUID());
		if (user == null || !user.isManager()) {
			return false;
		}
		DepartmentModel department = DepartmentCache.getModel(user.getDepartmentId());
		return department != null && companyId.equals(department.getCompanyId()) && "0".equals(department.getParentDepartmentId());
	}

	/**
	 * Whether the user belongs to the company.
	 */
	public static boolean hasCompanySec(UserContext me, String companyId) {
		UserModel user = UserCache.getModel(me.getUID());
		if (user == null) {
			return false;
		}
		DepartmentModel department = DepartmentCache.getModel(user.getDepartmentId());
		return department != null && companyId.equals(department.getCompanyId());
	}
}
