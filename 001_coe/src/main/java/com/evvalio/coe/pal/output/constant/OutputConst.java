/*
 * Shared constants: the four task state codes stored in TASKSTATE, two file names used by output
 * tasks, and an extension key.
 */
package com.evvalio.coe.pal.output.constant;

public interface OutputConst {
	/**
	 * 任务状态-无
	 */
	int TASK_STATE_NONE = 0;
	/**
	 * 任务状态-运行中
	 */
	int TASK_STATE_RUNNING = 1;

	/**
	 * 任务状态-成功
	 */
	int TASK_STATE_SUCESS = 2;

	/**
	 * 任务状态-失败
	 */
	int TASK_STATE_ERROR = 3;


	String FILE_WIZARD_CONFIG = "config.txt";
	
	String FILE_TASK_LOG = "report.log";//任务执行过程中的日志文件名
	
	/**
	 * 成果数据中心筛选器扩展
	 */
	String EXT_APP_DC_OUTPUT="output";
}
