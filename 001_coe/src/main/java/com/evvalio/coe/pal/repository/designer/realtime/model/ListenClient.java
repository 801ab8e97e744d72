/*
 * Holds one online client of a collaborative editing session: the user, the message-queue key and
 * id it listens on, when listening began, and a user count. It is a plain bean with no logic and
 * no validation.
 */
package com.evvalio.coe.pal.repository.designer.realtime.model;

/**
* 
* 协同编辑在线客户端（一个会话）
*
*/
public class ListenClient
{
	/**
	 * 客户端ID
	 */
    private String clinetId;
    /**
	 * 用户ID
	 */
    private String userId;
    /**
	 * 用户名称
	 */
    private String name;
    /**
	 * 监听消息队列key
	 */
    private String subject;
    /**
	 * 消息队列id
	 */
    private String sid;
    /**
     * 消息队列监听时间
     */
    private String listenTime;
	/**
	 * 用户数量
	 */
    private int userNum;

    /**
     * Accessor names keep the clinet spelling of the field, as in DesignerShapeCopyModel.
     */
    public String getClinetId() {
        return this.clinetId;
    }
    public void setClinetId(final String clinetId) {
        this.clinetId = clinetId;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(final String userId) {
        this.userId = userId;
    }
    public String getName() {
        return this.name;
    }
    public void setName(final String name) {
        this.name = name;
    }
    public String getSubject() {
        return this.subject;
    }
    public void setSubject(final String subject) {
        this.subject = subject;
    }
    /**
     * sid is the queue's id, separate from subject, the key being listened on; both are stored
     * exactly as given.
     */
    public String getSid() {
        return this.sid;
    }
    public void setSid(final String sid) {
        this.sid = sid;
    }
    /**
     * Kept as text; nothing here parses it or fixes a format.
     */
    public String getListenTime() {
        return this.listenTime;
    }
    public void setListenTime(final String listenTime) {
        this.listenTime = listenTime;
    }
    /**
     * An int that reads 0 until set; the bean does not count users itself.
     */
    public int getUserNum() {
        return this.userNum;
    }
    public void setUserNum(final int userNum) {
        this.userNum = userNum;
    }
}
