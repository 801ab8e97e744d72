// Stand-in for the host platform: organisation queries (users, departments, roles, companies, user addresses).
package com.evvalio.sdk.local.api;

import com.evvalio.bpms.org.model.CompanyModel;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.org.model.UserModel;

import java.util.List;

public interface ORGAPI {

	UserModel getUser(String uid);

	String getUserId(String address);

	String getUserIds(String addresses);

	String getUserNames(String addresses);

	String getUserAliasNames(String addresses);

	List<UserModel> getUsersByDepartment(String departmentId);

	DepartmentModel getDepartmentById(String departmentId);

	DepartmentModel getDepartmentByUser(String uid);

	List<DepartmentModel> getSubDepartments(String departmentId);

	RoleModel getRoleById(String roleId);

	List<RoleModel> getRoles();

	List<RoleModel> getRolesByCategory(String categoryName);

	CompanyModel getCompanyById(String companyId);

	List<CompanyModel> getCompanys();
}
