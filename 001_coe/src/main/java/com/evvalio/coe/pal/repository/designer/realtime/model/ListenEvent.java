/*
 * Holds one collaborative-editing event: its action, its message body, the subject file it belongs
 * to, when it happened and who sent it. It is a plain bean with no logic, so every value is stored
 * and returned as given.
 */
package com.evvalio.coe.pal.repository.designer.realtime.model;

/**
* 
* 协同编辑事件（join/leave/refresh/changeTitle及设计器消息）
* The listen command sends the events as JSON through fastjson, which reads the getters, so
* every property has one.
*
*/
public class ListenEvent
{
    /**
	 * 事件类型
	 */
    private String action;
    /**
	 * 消息正文（JSON字符串）
	 */
    private String messages;
    /**
	 * 监听消息队列key（协同文件uuid）
	 */
    private String subject;
    /**
	 * 事件时间，yyyy-MM-dd HH:mm:ss
	 */
    private String time;
	/**
	 * 客户端ID
	 */
    private String clientId;
    /**
	 * 标题
	 */
    private String title;
    /**
	 * 用户ID
	 */
    private String userId;
    /**
	 * 用户头像地址
	 */
    private String photoUrl;

    public String getAction() {
        return this.action;
    }
    public void setAction(final String action) {
        this.action = action;
    }
    /**
     * A String, so fastjson writes the body as a quoted JSON string inside the event rather than
     * as a nested object; a receiver has to parse it a second time.
     */
    public String getMessages() {
        return this.messages;
    }
    public void setMessages(final String messages) {
        this.messages = messages;
    }
    public String getSubject() {
        return this.subject;
    }
    public void setSubject(final String subject) {
        this.subject = subject;
    }
    /**
     * Text, not a date type; the bean does not check that it follows the documented pattern.
     */
    public String getTime() {
        return this.time;
    }
    public void setTime(final String time) {
        this.time = time;
    }
    public String getClientId() {
        return this.clientId;
    }
    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(final String title) {
        this.title = title;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(final String userId) {
        this.userId = userId;
    }
    public String getPhotoUrl() {
        return this.photoUrl;
    }
    public void setPhotoUrl(final String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
