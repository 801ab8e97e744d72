// Stand-in for the host platform: administration grades. The seeded account admin is the super master and the system master; a user sees the departments of the own company.
package com.evvalio.bpms.commons.security.mgtgrade.util;

import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.UserModel;

public final class GradeSecurityUtil {

	/**
	 * The super master's account.
	 */
	public static final String SUPER_MASTER = "admin";

	private GradeSecurityUtil() {
	}

	public static boolean isSuperMaster(String uid) {
		return SUPER_MASTER.equals(uid);
	}

	public static boolean isSystemMaster(String uid) {
		return SUPER_MASTER.equals(uid);
	}

	/**
	 * Whether the user may see the department: the super master sees all, another user the
	 * departments of the company of the own department.
	 */
	public static boolean checkSeeForDepartment(String uid, String departmentId) {
		if (isSuperMaster(uid)) {
			return true;
		}
		UserModel user = UserCache.getModel(uid);
		DepartmentModel department = DepartmentCache.getModel(departmentId);
		if (user == null || department == null) {
			return false;
		}
		DepartmentModel own = DepartmentCache.getModel(user.getDepartmentId());
		return own != null && own.getCompanyId().equals(department.getCompanyId());
	}
}
