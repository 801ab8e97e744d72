/*
 * A mutable bean for one process asset in the repository tree. Its string constants name the
 * SYS_COE_PAL_REPOSITORY table and its columns, and most constants have a matching field with a
 * getter and a setter. A few fields have no column constant here: newParentId, removeId,
 * plSecurityW and plSecurityR. Two instances are equal, and hash alike, when their ids match;
 * every other field is ignored. clone hands back a copy typed as this class.
 */
package com.evvalio.coe.pal.repository.model.impl;

import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryRemoveModel;

import java.sql.Timestamp;

/**
 * Implementing Cloneable is what lets Object.clone, if super.clone reaches it, copy the instance
 * instead of throwing CloneNotSupportedException. The PALRepositoryRemoveModel interface is where
 * the removeId and newParentId accessors are declared as overrides.
 */
public class PALRepositoryModelImpl extends PlatformMetaModelBean implements PALRepositoryRemoveModel, Cloneable {

	/**
	 * Serialized streams record this value, so changing it makes instances written with the
	 * current value fail to deserialize.
	 */
	private static final long serialVersionUID = 5759322424586676074L;
	/**
	 * 数据库实体标签
	 */
	public static final String DATABASE_ENTITY = "SYS_COE_PAL_REPOSITORY";
	/**
	 * 流程资产的主键标签
	 */
	public static final String FIELD_UUID = "ID";
	/**
	 * 流程资产的区域标签
	 */
	public static final String FIELD_WS_ID = "WSID";
	/**
	 * 流程资产的编号标签
	 */
	public static final String FIELD_PL_NO = "PLNO";
	/**
	 * 流程资产的名称标签
	 */
	public static final String FIELD_PL_NAME = "PLNAME";
	/**
	 * 流程资产在树形结构中的级别标签
	 */
	public static final String FIELD_PL_LEVEL = "PLLEVEL";
	/**
	 * 流程资产的父ID标签
	 */
	public static final String FIELD_PL_PARENT_ID = "PLPARENTID";
	/**
	 * 流程资产的排序号标签
	 */
	public static final String FIELD_PL_ORDERINDEX = "PLORDERINDEX";
	/**
	 * 流程资产的描述标签
	 */
	public static final String FIELD_PL_DESC = "PLDESC";
	/**
	 * 流程资产的功能项标签
	 */
	public static final String FIELD_PL_IS_BOTTOM_LEVEL = "PLISBOTTOMLEVEL";
	/**
	 * 流程资产的责任部门标签
	 */
	public static final String FIELD_PL_RD = "PLRD";
	/**
	 * 流程资产的责任人标签
	 */
	public static final String FIELD_PL_RP = "PLRP";
	/**
	 * 流程资产的里程碑标签
	 */
	public static final String FIELD_PL_M = "PM";
	/**
	 * 流程资产的执行方式标签
	 */
	public static final String FIELD_PL_EXEC_TYPE = "PLEXECTYPE";
	/**
	 * 流程资产的系统标签
	 */
	public static final String FIELD_PL_SYSTEM_NAME = "PLSYSTEMNAME";
	/**
	 * 流程资产对应的AWS标签
	 */
	public static final String FIELD_PL_AWS_PID = "PLAWSPID";
	/**
	 * 流程资产的流程图URL标签
	 */
	public static final String FIELD_PL_DIAGRAM_URL = "PLDIAGRAMURL";
	/**
	 * 流程资产的流程节点颜色标签
	 */
	public static final String FIELD_PL_COLOR = "PLCOLOR";
	/**
	 * 流程资产的主方法分类标签
	 */
	public static final String FIELD_PL_CATEGORY = "PLCATEGORY";
	/**
	 * 流程资产的主方法标签
	 */
	public static final String FIELD_PL_METHODID = "PLMETHODID";
	/**
	 * 流程资产的版本标签
	 */
	public static final String FIELD_PL_VER = "PLVER";
	/**
	 * 流程资产的版本关联ID标签
	 */
	public static final String FIELD_PL_VERSION_UUID = "PLVERSIONID";
	/**
	 * 流程资产的版本启用标签
	 */
	public static final String FIELD_IS_USE = "ISUSE";

	/**
	 * 是否文件夹标签
	 */
	public static final String FIELD_IS_SYSTEM_FILE = "ISSYSTEMFILE";
	/**
	 * 流程图存放路径
	 */
	public static final String FIELD_FILE_PATH = "FILEPATH";
	/**
	 * 流程资产的输入标签
	 */
	public static final String FIELD_PL_INPUT = "PLINPUT";
	
    /**
     * This is the column name for historyMaxVersion, which is kept as a String, not a number, and
     * starts out as the empty string.
     */
    public static final String FIELD_HISTORYMAXVERSION = "HISTORYMAXVERSION";
	/**
	 * 流程资产的输出标签
	 */
	public static final String FIELD_PL_OUTPUT = "PLOUTPUT";

	/**
	 * 流程资产的历史流程实例标签
	 */
	public static final String FIELD_PL_HISTORY_AWS_PID = "PLHISTORYAWSPID";

	/**
	 * 流程资产的权限ID标签
	 */
	public static final String FIELD_PL_RID = "PLRID";
	/**
	 * 流程资产的发布状态
	 */
	public static final String FIELD_PL_ISPUBLISH = "ISPUBLISH";
	/**
	 * 流程资产的停用状态
	 */
	public static final String FIELD_PL_ISSTOP = "ISSTOP";
	/**
	 * 流程资产的创建人标签
	 */
	public static final String FIELD_PL_CREATEUSER = "CREATEUSER";
	/**
	 * 流程资产的修改人标签
	 */
	public static final String FIELD_PL_MODIFYUSER = "MODIFYUSER";
	/**
	 * 流程资产的创建时间标签
	 */
	public static final String FIELD_PL_CREATEDATE = "CREATEDATE";
	/**
	 * 流程资产的修改时间标签
	 */
	public static final String FIELD_PL_MODIFYDATE = "MODIFYDATE";
	/**
	 * 流程资产的浏览量标签
	 */
	public static final String FIELD_VIEWCOUNT = "VIEWCOUNT";
	/**
	 * 流程责任人标签
	 */
	public static final String FIELD_PL_DUTY_PERSON = "PLDUTYPERSON";
	/**
	 * 流程责任部门标签
	 */
	public static final String FIELD_PL_DUTY_DEPT = "PLDUTYDEPT";
	/**
	 * 流程锁定人
	 */
	public static final String FIELD_PL_LOCKUSER = "LOCKUSER";
	/**
	 * 流程 发布日期
	 */
	public static final String FIELD_PL_PUBLISHDATE = "PUBLISHDATE";
	/**
	 * 流程 变更日期
	 */
	public static final String FIELD_PL_CHANGEDATE = "CHANGEDATE";
	/**
	 * 流程停用日期
	 */
	public static final String FIELD_PL_STOPDATE = "STOPDATE";

	// 流程是否需要进行审批
	public static final String FIELD_PL_ISAPPROVAL = "ISAPPROVAL";
	// 流程扩展字段1
	public static final String FIELD_PL_EXT1 = "EXT1";
	// 流程扩展字段2
	public static final String FIELD_PL_EXT2 = "EXT2";
	// 流程扩展字段3
	public static final String FIELD_PL_EXT3 = "EXT3";
	// 流程扩展字段4
	public static final String FIELD_PL_EXT4 = "EXT4";
	/**
	 * 流程资产的主键标识
	 */
	private String id = "";
	/**
	 * 流程资产所属区域标识
	 */
	private String wsId = "";
	/**
	 * 流程资产的编号
	 */
	private String no = "";
	/**
	 * 流程资产的名称
	 */
	private String name = "";
	/**
	 * 流程资产在树形结构中的级别
	 */
	private int level;
	/**
	 * 流程资产的父ID
	 */
	private String parentId;
	/**
	 * 拖动后的流程资产的父ID
	 */
	private String newParentId;
	/**
	 * 流程资产的排序号
	 */
	private int orderIndex;
	/**
	 * 流程资产的描述
	 */
	private String desc = "";
	/**
	 * 流程资产是否功能项
	 */
	private int isBottomLevel;
	/**
	 * 流程资产的责任部门
	 */
	private String ownerDept = "";
	/**
	 * 流程资产的责任人
	 */
	private String ownerUser = "";

	/**
	 * 流程资产是否里程碑
	 */
	private String milestone = "0";
	/**
	 * 流程资产的执行方式
	 */
	private int execType;
	/**
	 * 流程资产关联的系统名称
	 */
	private String systemName = "-1";
	/**
	 * 流程资产关联的AWS流程定义ID
	 */
	private String AWSProcessId = "";
	/**
	 * 流程资产的流程图URL
	 */
	private String diagramUrl = "";

	/**
	 * 流程资产的流程节点颜色
	 */
	private String color = "#FFF";

	/**
	 * 流程资产的主方法分类
	 */
	private String methodCategory = "";
	/**
	 * 流程资产的主方法
	 */
	private String methodId = "";

	/**
	 * 流程资产的版本号
	 */
	private int version;

	/**
	 * 流程资产版本关联的UUID
	 */
	private String versionId = "";

	/**
	 * 流程资产的输出
	 */
	private String output = "";

	/**
	 * 流程资产的输入
	 */
	private String input = "";
	/**
	 * 流程资产的创建者
	 */
	private String createUser;
	/**
	 * 流程资产的修改者
	 */
	private String modifyUser;
	/**
	 * 流程资产的创建时间
	 */
	private Timestamp createDate;
	/**
	 * 流程资产的修改时间
	 */
	private Timestamp modifyDate;
	/**
	 * 流程资产的浏览量
	 */
	private long viewCount;

	/**
	 * 流程的责任人
	 */
	private String dutyUser = "";
	/**
	 * 流程的责任部门
	 */
	private String dutyDept = "";
	/**
	 * 流程的锁定人
	 */
	private String lockUser = "";
	/**
	 * 流程的发布日期
	 */
	private Timestamp publishDate;
	/**
	 * 流程的变更日期
	 */
	private Timestamp changeDate;
	/**
	 * 流程的停用日期
	 */
	private Timestamp stopDate;
	/**
	 * 历史流程图的最大版本数
	 */
	private String historyMaxVersion = "";

	/**
	 * 流程资产是否启用
	 */
	private boolean isUse = true;
	/***
	 * 是否文件夹
	 */
	private boolean isSystemFile;
	/**
	 * 流程是否已经发布
	 */
	private boolean isPublish;
	/**
	 * 流程是否已经停用
	 */
	private boolean isStop;

	/**
	 * Defaults to false, and it maps to the ISAPPROVAL column; only setApproval changes it.
	 */
	private boolean isApproval;
	/**
	 * No column constant names this field, and it defaults to null, unlike most String fields
	 * here, which start as the empty string.
	 */
	private String removeId;

	/**
	 * 流程图bpm文件路径
	 */
	private String filePath = "";

	// 流程扩展字段1
	private String ext1 = "";
	// 流程扩展字段2
	private String ext2 = "";
	// 流程扩展字段3
	private String ext3 = "";
	// 流程扩展字段4
	private String ext4;
	/**
	 * 流程资产的编辑权
	 */
	private String plSecurityW = "";
	/**
	 * 流程资产的浏览权
	 */
	private String plSecurityR = "";
	/**
	 * 流程资产的权限ID
	 */
	private String plRid = "";

	/**
	 * Returns the flag stored for the ISPUBLISH column; a new bean reports false until
	 * setPublish(true) is called.
	 */
	@Override
	public boolean isPublish() {
		return isPublish;
	}

	/**
	 * Only the flag changes here; publishDate is left as it is and must be set on its own.
	 */
	public void setPublish(boolean isPublish) {
		this.isPublish = isPublish;
	}

	/**
	 * Defaults to false, and it is independent of isUse, which defaults to true, so a bean can
	 * report both stopped and in use.
	 */
	@Override
	public boolean isStop() {
		return isStop;
	}

	/**
	 * stopDate is not touched by this setter; callers keep the flag and the date in step
	 * themselves.
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	@Override
	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	@Override
	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	/**
	 * Returns the primary key; equals and hashCode both derive from this value alone.
	 */
	@Override
	public String getId() {
		return id;
	}

	/**
	 * Changing the id changes equality and hashCode, so a bean already held in a HashSet or used
	 * as a HashMap key can no longer be found there.
	 */
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getWsId() {
		return wsId;
	}

	public void setWsId(String wsId) {
		this.wsId = wsId;
	}

	@Override
	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Defaults to null, unlike the empty-string defaults of id, no and name, so callers test for
	 * null before comparing.
	 */
	@Override
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Returns an int despite the is prefix; the value is whatever setBottomLevel stored, 0 for a
	 * new bean.
	 */
	@Override
	public int isBottomLevel() {
		return isBottomLevel;
	}

	/**
	 * Stores any int unchanged; no range is checked here.
	 */
	public void setBottomLevel(int isBottomLevel) {
		this.isBottomLevel = isBottomLevel;
	}

	@Override
	public String getOwnerDept() {
		return ownerDept;
	}

	public void setOwnerDept(String ownerDept) {
		this.ownerDept = ownerDept;
	}

	@Override
	public String getOwnerUser() {
		return ownerUser;
	}

	public void setOwnerUser(String ownerUser) {
		this.ownerUser = ownerUser;
	}

	/**
	 * The milestone flag is a String that starts at "0", not a boolean.
	 */
	@Override
	public String getMilestone() {
		return milestone;
	}

	public void setMilestone(String milestone) {
		this.milestone = milestone;
	}

	@Override
	public int getExecType() {
		return execType;
	}

	public void setExecType(int execType) {
		this.execType = execType;
	}

	/**
	 * A new bean reports "-1" here, not the empty string.
	 */
	@Override
	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	@Override
	public String getAWSProcessId() {
		return AWSProcessId;
	}

	/**
	 * Stores the value for the PLAWSPID column; the field name keeps its upper-case AWS prefix, so
	 * the property name for bean tools follows that spelling.
	 */
	public void setAWSProcessId(String AWSProcessId) {
		this.AWSProcessId = AWSProcessId;
	}

	@Override
	public String getDiagramUrl() {
		return diagramUrl;
	}

	public void setDiagramUrl(String diagramUrl) {
		this.diagramUrl = diagramUrl;
	}

	/**
	 * A new bean reports "#FFF" until another color is set.
	 */
	@Override
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * The edit-right value has no column constant in this class and defaults to the empty string.
	 */
	@Override
	public String getPlSecurityW() {
		return plSecurityW;
	}

	public void setPlSecurityW(String plSecurityW) {
		this.plSecurityW = plSecurityW;
	}

	/**
	 * The view-right value, like the edit right, has no column constant here and starts empty.
	 */
	@Override
	public String getPlSecurityR() {
		return plSecurityR;
	}

	public void setPlSecurityR(String plSecurityR) {
		this.plSecurityR = plSecurityR;
	}

	@Override
	public String getMethodCategory() {
		return methodCategory;
	}

	public void setMethodCategory(String methodCategory) {
		this.methodCategory = methodCategory;
	}

	@Override
	public String getMethodId() {
		return methodId;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	@Override
	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	@Override
	public boolean isUse() {
		return isUse;
	}

	public void setUse(boolean isUse) {
		this.isUse = isUse;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public String getHistoryMaxVersion() {
		return historyMaxVersion;
	}

	public void setHistoryMaxVersion(String historyMaxVersion) {
		this.historyMaxVersion = historyMaxVersion;
	}

	/**
	 * version is an int that starts at 0, while versionId is a separate String link that starts
	 * empty; setting one does not update the other.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public boolean isSystemFile() {
		return isSystemFile;
	}

	public void setSystemFile(boolean isSystemFile) {
		this.isSystemFile = isSystemFile;
	}

	/**
	 * Maps to the PLRID column and starts as the empty string.
	 */
	@Override
	public String getPlRid() {
		return plRid;
	}

	public void setPlRid(String plRid) {
		this.plRid = plRid;
	}

	/**
	 * Defaults to null, unlike most String fields, so a bean built without this setter reports no
	 * creator.
	 */
	@Override
	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	@Override
	public String getModifyUser() {
		return modifyUser;
	}

	public void setModifyUser(String modifyUser) {
		this.modifyUser = modifyUser;
	}

	/**
	 * Returns the stored Timestamp object itself, so a caller that calls setTime on it changes
	 * this bean's value too.
	 */
	@Override
	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	@Override
	public Timestamp getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Timestamp modifyDate) {
		this.modifyDate = modifyDate;
	}

	/**
	 * A long that starts at 0; this bean only stores the count and never increments it.
	 */
	@Override
	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}

	/**
	 * Matches any PALRepositoryModel, not just this class, by id alone. For example, two beans
	 * with id "a" but different names are equal. The other model's getId() is the receiver of
	 * equals, so it must not be null; a null id on this bean just compares unequal.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof PALRepositoryModel && ((PALRepositoryModel) o).getId().equals(getId());
	}

	/**
	 * Gives 0 for a null id and the String hash otherwise, so beans that are equal by id always
	 * share a hash code.
	 */
	@Override
	public int hashCode() {
		return getId() == null ? 0 : getId().hashCode();
	}

	/**
	 * Holds the parent id a node is moved to, kept apart from parentId so both the old and the new
	 * parent are known; it starts as null.
	 */
	@Override
	public String getNewParentId() {
		return newParentId;
	}

	public void setNewParentId(String newParentId) {
		this.newParentId = newParentId;
	}

	/**
	 * Returns the id set by setRemoveId, or null if it was never set.
	 */
	@Override
	public String getRemoveId() {
		return removeId;
	}

	public void setRemoveId(String removeId) {
		this.removeId = removeId;
	}

	@Override
	public String getDutyUser() {
		return dutyUser;
	}

	public void setDutyUser(String dutyUser) {
		this.dutyUser = dutyUser;
	}

	@Override
	public String getDutyDept() {
		return dutyDept;
	}

	public void setDutyDept(String dutyDept) {
		this.dutyDept = dutyDept;
	}

	/**
	 * Starts as the empty string, and an empty value is what a new bean reports for who holds the
	 * lock.
	 */
	@Override
	public String getLockUser() {
		return lockUser;
	}

	public void setLockUser(String lockUser) {
		this.lockUser = lockUser;
	}

	/**
	 * publishDate, changeDate and stopDate start as null; their getters return the stored objects
	 * without copying.
	 */
	@Override
	public Timestamp getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Timestamp publishDate) {
		this.publishDate = publishDate;
	}

	@Override
	public Timestamp getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(Timestamp changeDate) {
		this.changeDate = changeDate;
	}

	@Override
	public Timestamp getStopDate() {
		return stopDate;
	}

	public void setStopDate(Timestamp stopDate) {
		this.stopDate = stopDate;
	}

	/**
	 * The covariant return type spares callers a cast. If super.clone ends in Object.clone, the
	 * copy is shallow: its Timestamp fields point at the same objects as the original's, so
	 * mutating one through setTime shows in the other.
	 */
	@Override
	public PALRepositoryModelImpl clone() throws CloneNotSupportedException {
		PALRepositoryModelImpl newModel = (PALRepositoryModelImpl) super.clone();
		return newModel;
	}

	/**
	 * Reports the approval flag for the ISAPPROVAL column; false unless setApproval(true) was
	 * called.
	 */
	@Override
	public boolean isApproval() {
		return isApproval;
	}

	public void setApproval(boolean isApproval) {
		this.isApproval = isApproval;
	}

	@Override
	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	@Override
	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	@Override
	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	/**
	 * Unlike ext1 to ext3, which start as the empty string, ext4 starts as null, so callers test
	 * it for null before use.
	 */
	@Override
	public String getExt4() {
		return ext4;
	}

	/**
	 * Stores the value unchanged, null included; no trimming or default is applied.
	 */
	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

}
