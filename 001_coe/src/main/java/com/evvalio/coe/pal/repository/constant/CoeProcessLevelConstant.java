/*
 * Holds constants for process levels: five category labels, the int level codes 0 and 1, string
 * codes "1" to "5" for level attribute kinds, the mark and assign action names with their state
 * codes, and two link prefixes.
 */
package com.evvalio.coe.pal.repository.constant;

public class CoeProcessLevelConstant {
	
	public static final String SUPPORTTHEMANAGEMENTPROCESS="支持管理流程";
	public static final String COREBUSINESSPROCESSES="核心经营流程";
	public static final String SUPPORTPROCESS="支持流程";
	public static final String COREMANAGEMENTPROCESS="运营流程";
	public static final String STRATEGICPROCESS="战略流程";

	/**
	 * "0" Top Process
	 * "1" Underlying Process
	 */
	public static final int SENIORPROCESS=0;
	public static final int UNDERLYINGPROCESS=1;
	
	
	
	public static final String PLISBOTTOM="1";//是否是底层流程
	public static final String PLM="2";//流程级别
	public static final String EXECTYPE="3";//执行方式
	public static final String SYSTEMNAME="4";//系统名称
	public static final String PLCOLOR="5";//流程等级颜色
	
	public static final String MARK = "mark";//标记
	public static final String ASSIGN="assign";//指派
	
	/**
	 * State codes for the mark and assign actions: "0" means marked and "1" means assigned.
	 */
	public static final String MARK_STATE_MARKED="0";
	public static final String MARK_STATE_ASSIGNED="1";
	
	public static final String LINK_APP_PREFIX="link_app_";
	public static final String LINK_PREFIX="link_";
	
	
	
	
	
	
	
	
}
