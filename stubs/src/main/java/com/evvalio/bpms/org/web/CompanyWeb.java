// Stand-in for the host platform: the organisation page, a plain HTML tree of the companies, their departments and the users in each, from the org caches.
package com.evvalio.bpms.org.web;

import com.evvalio.bpms.org.cache.CompanyCache;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.CompanyModel;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.org.util.SecurityUtil;
import com.evvalio.bpms.server.UserContext;

import java.util.Iterator;

public class CompanyWeb {

	public CompanyWeb(UserContext me) {
	}

	/**
	 * The companies the user belongs to, with their open departments and users.
	 */
	public String getOrganizationPortal(UserContext me) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>组织机构</title></head><body><h1>组织机构</h1><ul>");
		for (CompanyModel company : CompanyCache.getList()) {
			if (company.isClosed() || !SecurityUtil.hasCompanySec(me, company.getId())) {
				continue;
			}
			html.append("<li>").append(escape(company.getName())).append("<ul>");
			for (DepartmentModel department : DepartmentCache.getListOfCompany(company.getId())) {
				if ("0".equals(department.getParentDepartmentId())) {
					appendDepartment(html, department);
				}
			}
			html.append("</ul></li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	private void appendDepartment(StringBuilder html, DepartmentModel department) {
		if (department.isClosed()) {
			return;
		}
		html.append("<li>").append(escape(department.getName())).append("<ul>");
		Iterator<UserModel> users = UserCache.getUserListOfDepartment(department.getId());
		while (users.hasNext()) {
			UserModel user = users.next();
			if (!user.isClosed()) {
				html.append("<li>").append(escape(user.getUserNameAlias())).append("</li>");
			}
		}
		for (DepartmentModel sub : DepartmentCache.getSubDepartments(department.getId())) {
			appendDepartment(html, sub);
		}
		html.append("</ul></li>");
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
