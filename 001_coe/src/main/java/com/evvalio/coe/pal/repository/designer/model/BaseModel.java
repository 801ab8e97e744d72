package com.evvalio.coe.pal.repository.designer.model;

/**
 * The designer file of one repository model: its definition and draw JSON, the folder they are
 * stored in and the version they belong to (0 is the working file, n the history file uuid_n).
 */
public class BaseModel {
	private String uuid;// 模型文件ID（PAL文件ID）
	private int ver;// 版本号，0 为当前定义文件
	private String versionUuid;// PAL文件的版本ID
	private String fileName;// 文件名称
	private String methodId;// 建模方法
	private String type;// 定义类型：default/bpmn
	/**
	 * Ends with a separator, so callers append file names to it directly.
	 */
	private String path;// 存储目录，以分隔符结尾
	private String definition;// 定义JSON
	private String draw;// 画布JSON
	private String updateTime;// 更新时间 yyyy-MM-dd HH:mm:ss
	private String action;// 保存的处理逻辑类型
	private boolean createHistory;// 保存时是否创建历史版本

	/**
	 * With getUUID/setUUID, bean introspection names this property "UUID", not "uuid"; mappings by
	 * property name must use that spelling.
	 */
	public String getUUID() {
		return uuid;
	}
	public void setUUID(String uuid) {
		this.uuid = uuid;
	}
	public int getVer() {
		return ver;
	}
	/**
	 * 0 selects the working file. n > 0 selects history file uuid_n, e.g. ver 3 of file A is A_3.
	 */
	public void setVer(int ver) {
		this.ver = ver;
	}
	public String getVersionUuid() {
		return versionUuid;
	}
	public void setVersionUuid(String versionUuid) {
		this.versionUuid = versionUuid;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getMethodId() {
		return methodId;
	}
	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getDefinition() {
		return definition;
	}
	public void setDefinition(String definition) {
		this.definition = definition;
	}
	public String getDraw() {
		return draw;
	}
	public void setDraw(String draw) {
		this.draw = draw;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	/**
	 * Expected as yyyy-MM-dd HH:mm:ss, the same value the definition JSON holds under updateTime.
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public boolean isCreateHistory() {
		return createHistory;
	}
	/**
	 * Read at save time to decide whether the save also writes a history version.
	 */
	public void setCreateHistory(boolean createHistory) {
		this.createHistory = createHistory;
	}

}
