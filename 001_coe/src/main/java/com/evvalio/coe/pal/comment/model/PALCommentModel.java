/*
 * Carries one row of SYS_COE_PAL_COMMENT, a single comment on a target inside an asset library, as
 * plain fields with matching accessors and no logic. Replies point at their parent through pId,
 * and comments are grouped by streamId; nothing here checks either link.
 */
package com.evvalio.coe.pal.comment.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

import java.sql.Timestamp;

/**
 * 数据库实体为 SYS_COE_PAL_COMMENT 的模型，一条评论
 */
public class PALCommentModel extends ModelBean {

	private static final long serialVersionUID = 1L;

	private String id; // 主键
	private String pId; // 父评论ID
	private String streamId; // 评论流ID
	private String wsId; // 资产库ID
	/**
	 * Both ints in this bean read 0 until set, and the codes they hold are defined outside this
	 * class.
	 */
	private int targetType; // 评论对象类型
	private String targetId; // 评论对象ID
	private String teamId; // 小组ID
	private String userId; // 评论人
	private String userComment; // 评论内容
	private Timestamp commentDate; // 评论时间
	private int infoType; // 信息类型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Under JavaBeans naming the pair getPId/setPId gives a property called PId rather than pId,
	 * which matters to any mapper that matches column or JSON names through that convention.
	 */
	public String getPId() {
		return pId;
	}

	public void setPId(String pId) {
		this.pId = pId;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public String getWsId() {
		return wsId;
	}

	public void setWsId(String wsId) {
		this.wsId = wsId;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public Timestamp getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(Timestamp commentDate) {
		this.commentDate = commentDate;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
}
