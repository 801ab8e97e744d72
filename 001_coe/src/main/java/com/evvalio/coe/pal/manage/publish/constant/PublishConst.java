/*
 * Shared constants for the publish module: a resource file type code, an identifier string and a
 * role value.
 */
package com.evvalio.coe.pal.manage.publish.constant;

public interface PublishConst {
	/**
	 * 文件类型

	 */
	int RESOURCE_PAL_FILE=1;
	String PUBLISH = "com.evvalio.apps.coe.pal.publisher";
	
	String GUESTROLE="0";
}
