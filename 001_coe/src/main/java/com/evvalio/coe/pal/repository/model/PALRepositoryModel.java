/*
 * Read-only view of a repository entry through getters only. It covers identity, place in the
 * tree, descriptive fields, method, version and status flags, security lists, audit users and
 * timestamps, and four extension fields. It extends IModelBean, and no setter is declared, so
 * changes go through implementations.
 */
package com.evvalio.coe.pal.repository.model;

import com.evvalio.bpms.commons.mvc.model.IModelBean;

import java.sql.Timestamp;

public interface PALRepositoryModel extends IModelBean {

	public String getId();

	public String getWsId();

	public String getNo();

	public String getName();

	public int getLevel();

	public String getParentId();

	public int  getOrderIndex();

	public String getDesc();

	/**
	 * This returns an int, not a boolean like the other status getters.
	 */
	public int isBottomLevel();

	public String getOutput();

	public String getInput();

	public String getOwnerDept();

	public String getOwnerUser();

	public String getMilestone();
	
	public int getExecType();

	public String getSystemName();

	public String getAWSProcessId();

	public String getDiagramUrl();

	public String getColor();

	public String getPlSecurityW();

	public String getPlSecurityR();

	public String getMethodCategory();

	public String getMethodId();

	public int getVersion();

	public String getVersionId();

	public boolean isUse();

	public boolean isPublish();

	public boolean isStop();

	public boolean isApproval();

	public String getFilePath();

	public String getHistoryMaxVersion();

	public boolean isSystemFile();

    public String getPlRid();

    public String getCreateUser();

    public String getModifyUser();

    public Timestamp getCreateDate();
    
    public Timestamp getModifyDate();
    
    public long getViewCount();
    
    public String getNewParentId();
    public String getDutyUser();
    public String getDutyDept();

	/**
	 * Without a modifier this is still public, as every interface method is.
	 */
	String getLockUser();
	public Timestamp getPublishDate();
	public Timestamp getChangeDate();
	public Timestamp getStopDate();

	public String getExt1();

	public String getExt2();

	public String getExt3();

	public String getExt4();

}
