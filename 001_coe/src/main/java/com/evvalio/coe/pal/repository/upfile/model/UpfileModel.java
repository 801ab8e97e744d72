/*
 * Describes one uploaded attachment, tied either to a process file or to a shape within it
 * according to type, with its name, download flag, uploader and upload time as plain getter/setter
 * properties.
 */
package com.evvalio.coe.pal.repository.upfile.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

import java.sql.Timestamp;

/**
 * 数据库实体为 SYS_COE_PAL_UPFILE 的模型，一个附件
 */
public class UpfileModel extends ModelBean {

	private static final long serialVersionUID = 1L;

	private String uuid; // 主键
	private String pl_uuid; // 流程文件ID
	private String shape_uuid; // 形状ID
	private String type; // "f" 文件附件，"s" 形状附件
	private String fileName; // 文件名
	/**
	 * Primitive int, so a model whose flag was never set reads 0, which is not the value that
	 * allows download.
	 */
	private int download; // 1 允许下载
	private String createUser; // 上传人
	/**
	 * java.sql.Timestamp, so it maps straight to a database timestamp and can keep nanoseconds
	 * beyond Date's milliseconds.
	 */
	private Timestamp createTime; // 上传时间

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPl_uuid() {
		return pl_uuid;
	}

	public void setPl_uuid(String pl_uuid) {
		this.pl_uuid = pl_uuid;
	}

	public String getShape_uuid() {
		return shape_uuid;
	}

	public void setShape_uuid(String shape_uuid) {
		this.shape_uuid = shape_uuid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getDownload() {
		return download;
	}

	public void setDownload(int download) {
		this.download = download;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
}
