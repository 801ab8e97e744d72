/*
 * Holds the workspace root directory prefix, the category names for process, data, IT system, org
 * and control entries, and the BPMN2 process method id.
 */
package com.evvalio.coe.pal.repository.constant;

public class PLRespositoryConstant {
    // 工作空间根目录
    public static final String DIR_ROOT_CONFIG = "workspace/";
    public static final String PL_CATEGORY_PROCESS = "process";
    public static final String PL_CATEGORY_DATA = "data";
    public static final String PL_CATEGORY_ITSYSTEM = "itsystem";
    public static final String PL_CATEGORY_ORG = "org";
    public static final String PL_CATEGORY_CONTROL = "control";

    // bpmn2
    public static final String PL_METHID_PROCESS_BPMN2 = "process.bpmn2";
}
