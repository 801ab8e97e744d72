// Stand-in for the host platform: registers an @formula of an app: category, syntax such as "@name(*a,*b)", the expression class, title and description.
package com.evvalio.apps.resource.plugin.profile;

public class AtFormulaPluginProfile extends AWSPluginProfile {

	private final String category;
	private final String syntax;
	private final String className;
	private final String title;
	private final String desc;

	public AtFormulaPluginProfile(String category, String syntax, String className, String title, String desc) {
		this.category = category;
		this.syntax = syntax;
		this.className = className;
		this.title = title;
		this.desc = desc;
	}

	public String getCategory() {
		return category;
	}

	public String getSyntax() {
		return syntax;
	}

	/**
	 * The formula name: the syntax from "@" up to "(", such as "getDWCondition".
	 */
	public String getName() {
		int open = syntax.indexOf('(');
		return syntax.substring(syntax.startsWith("@") ? 1 : 0, open < 0 ? syntax.length() : open);
	}

	public String getClassName() {
		return className;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}
}
