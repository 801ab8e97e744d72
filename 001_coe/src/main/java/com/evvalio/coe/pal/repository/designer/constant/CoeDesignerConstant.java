package com.evvalio.coe.pal.repository.designer.constant;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;

/**
 * <pre>
 * 
 * CoeDesignerConstant 功能描述：设计器常量
 * 
 * 
 * 注意事项：常量定义时请尽量体现业务场景、功能标识，方便后期维护；
 * 		
 *            2) 业务场景定义时请尽量给出明确的属性、参考值、值的意义；
 *
 * 主要使用场景：适用于业务系统，coe系统，bpmndesigner系統，webdesigner系统;加以区分;
 * 如定义查询消息提示信息：
 * 解释为：结果为1默认查询,WebDesigner系统;
 * public static final int MESSAGES_LOAD_COE_SUCCESS = 1;
 * public static final int MESSAGES_LOAD_COE_FAIL = -1;
 * 
 * 注意：不要在常量池定义全局变量,便于管理与排查；
 * 可修改为如：
 * public static final int MESSAGES_LOAD_SUCCESS=1;
 * public static final int MESSAGES_LOAD_FAIL=-1;
 *                  
 * </pre>
 * 
 */

public class CoeDesignerConstant {

    /**设计器保存成功，返回结果*/
    public static final int MESSAGES_SAVE_SUCCESS = 1;
    /**
     * Success is always 1 and failure always -1 across save, update, delete and load, so callers
     * may compare against either family of constants.
     */
    public static final int MESSAGES_SAVE_FAIL = -1;
    
    /**设计器修改成功，返回结果*/
    public static final int MESSAGES_UPDATE_SUCCESS = 1; 
    public static final int MESSAGES_UPDATE_FAIL = -1; 
    
    /**设计器删除成功，返回结果*/
    public static final int MESSAGES_DELETE_SUCCESS = 1;
    public static final int MESSAGES_DELETE_FAIL = -1;
    
    /**设计器加载数据成功，返回结果*/
    public static final int MESSAGES_LOAD_SUCCESS = 1;
    public static final int MESSAGES_LOAD_FAIL = -1;
    /**
     * Shares the value -1 with the load, save, update and delete failure codes, so a caller
     * checking only the returned number cannot tell a non-array result from any other failure.
     */
    public static final int MESSAGES_NOT_JSONARRAY = -1;
    
    /**PAL提供新的设计器的定义类型*/
    public static final String DESIGNER_DIFINITION_DEFAULT = "default"; // 默认的
    public static final String DESIGNER_DIFINITION_BPMN = "bpmn";// BPMN版本的定义VAR定义版本；
    
    /**定义版本的key值*/
    public static final String DIFINITION_DEFAULT_KEY = "ver";// 定义定义版本key值
    
    /**
     * Relative folder with a trailing slash; callers append a file name directly, so the slash
     * must stay.
     */
    public static final String DIR_ROOT_CONFIG = "workspace/";// 流程件存储文件夹
    
    /**每个layout规划Map文件的路径*/
    public static final String SHAPE_MAP_FILE = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath()
            + "method/" + "shape.map.tpl";
    
    /**设计器标签参数；创建意图*/
    public static final String WEB_DESOGNER_CREATE = "0";// 新建，初始化构造

    /**设计器标签参数；打开意图*/
    public static final String WEB_DESOGNER_OPEN = "1"; // 打开

    /**设计器类型*/
    public static final String DESIGNER_TYPE_BPMN = "bpmn";// BPMN设计器引擎化
    
    /**.draw定义文件*/
    public static final String FILE_DRAW_POSTFIX = ".draw";// 画布文件后缀
    
    /**.check定义文件*/
    public static final String FILE_CHECK_POSTFIX = ".check";// 检查文件后缀

    /**保存定义模式*/
    public static final String FILE_SAVE_ACTION_DH = "saveDefaultAndHistory";// 保存的处理逻辑类型，保存定义文件和创建运行时版本
    public static final String FILE_SAVE_ACTION_AUTO = "saveAuto";// 保存的处理逻辑类型，只保存定义文件不创建运行时版本
    
    /**设计器默认定义类型*/
    public static final String DESIGNER_DEFINTION_TYPE_DRAG = "drag";// 画布元数据类型
    public static final String DESIGNER_DEFINTION_TYPE_DEFAULT = "default";// 默认类型
    public static final String DESIGNER_DEFINTION_TYPE_HISTORY = "history";// 历史定义类型
    public static final String DESIGNER_DEFINTION_TYPE_DRAW = "draw";// 画布版本类型
    
    /**
     * Same numeric meaning as the MESSAGES_*_SUCCESS and FAIL pairs, with 0 added for an operation
     * that was never attempted.
     */
    public static final int ANSWER_SUCESS = 1;// 操作反馈，成功
    public static final int ANSWER_FAILED = -1;// 操作反馈，处理错误
    public static final int ANSWER_DEFAULT = 0;// 操作反馈，未操作（默认）
    
    /**系统时间保存的格式*/
    public static final String DATE_TIME_STYLE_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * Kept as a string "0", not an int; callers comparing against a parsed version number must
     * convert first.
     */
    public static final String DESIGNER_DEFAULT_VERSION = "0";// 设计器版本
    
    /**
     * 业务编码设计器组件；
     */
    public static final String DESIGNER_METHOD_PALTFORM_AWS = "aws6";// 业务编码类型
    public static final String DESIGNER_AWS_OP_UPDATE = "update";// 操作类型：更新
    public static final String DESIGNER_AWS_OP_EDIT = "edit";// 操作类型：编辑
    
    /**
     * Share files are named with this prefix followed by lowercase letters or digits and an
     * underscore-separated numeric version, e.g. link_sdt04_process_150311143510_1001; BPMNDao
     * parses the version after the last underscore.
     */
    public static final String DESIGNER_FILE_LINK =     "link_";// 分享文件名前缀
    
    public static final int ADAPTER_DESGINER_COE = 0;// 适配器类型
    public static final int ADAPTER_DESGINER_PROCESS = 1;// 适配器类型
    
    /**
     * Measured in minutes, so 30 means the check runs every half hour.
     */
    public static final int REALTIME_LISTEN_TIME = 30;// 实时监听频率单位分钟；
    
    
    
}
