/*
 * Shared names for method resources: a root folder, fragment and template subfolders, the XML and
 * template files for a method's attributes, linkers, shapes and imports, and the app ids of the
 * EPC and flowchart methods.
 */
package com.evvalio.coe.pal.method.constant;

public interface PALMethodConst {
	// 方法资源文件夹名
	String DIR_ROOT_CONFIG = "method/";
	// 碎片文件得资源文件夹
	String DIR_FRAGMENT_CONFIG = "fragment/" ;
	// 定义方法的属性模板文件
	String FILE_ATTRIBUTE_CONFIG = "diagram.attribute.xml";
	// 用户定制的一些属性
	String FILE_ATTRIBUTE_CUSTOM_CONFIG = "diagram.attribute.custom.xml";
	// 定义方法的连接线模板文件
	String FILE_LINKER_CONFIG = "diagram.linker.xml";
	// 定义方法图形及图形样式模板文件
	String FILE_SCHEMA_CONFIG = "diagram.schema.tpl";
	// 定义方法本地nps文件
	String FILE_IMPORT_CONFIG = "diagram.import.xml";
	// 顶点移动时样式模板文件
	String FILE_SCHEMA_CUSTOM_CONFIG = "diagram.schema.custom.tpl";
	// 定义模板文件夹对应的路径
	String DIR_TEMPLATE_CONFIG = "template/";

	//epc流程图方法得appId
	String APP_PROCESS_EPC = "com.evvalio.apps.coe.method.process.epc";
	//流程图方法得appId
	String APP_PROCESS_FLOWCHART = "com.evvalio.apps.coe.method.process.flowchart";
}
