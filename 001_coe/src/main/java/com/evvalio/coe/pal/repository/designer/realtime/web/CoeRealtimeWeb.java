/*
 * Serves the collaboration endpoints on top of CoeListenCacheManager. listen first registers or
 * refreshes the caller's session; on first sight this also stores a "join" event. It then asks an
 * EventListener, built on a BasicEventSource of the request values, for pending events, appends a
 * "refresh" event stamped with server time, and returns the list in an OK ResponseObject.
 * addRealtimeEvents stamps a posted event with server time and stores it. For "leave" it removes
 * the sender's session first.
 */
package com.evvalio.coe.pal.repository.designer.realtime.web;

import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.coe.pal.repository.designer.realtime.event.BasicEventSource;
import com.evvalio.coe.pal.repository.designer.realtime.event.EventListener;
import com.evvalio.coe.pal.repository.designer.realtime.manage.CoeListenCacheManager;
import com.evvalio.coe.pal.repository.designer.realtime.model.ListenClient;
import com.evvalio.coe.pal.repository.designer.realtime.model.ListenEvent;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoeRealtimeWeb extends ActionWeb {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept so manageSession can look up the user's photo for join events.
	 */
	private UserContext _uc;

	public CoeRealtimeWeb(UserContext uc) {
		 super(uc);
		 _uc = uc;
	}
	
	/**
	 * 实时推送
	 */
	
	public String listen(String clientId, String userId, String name, String subject, String listenTime){
		// The same map feeds manageSession and the BasicEventSource, so both see identical
		// subject, sid and listenTime values.
		Map<String, String> params = new HashMap<>();
		params.put("subject", subject);
		//判断listenTime，存入params
		if (listenTime == null || listenTime.equals("")) {
			// A missing or empty listen time becomes the server's current time, so the session and
			// any join event start now.
			params.put("listenTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		} else {
			params.put("listenTime", listenTime);
		}
		//添加session到cache，subject+sid为唯一key
		params.put("sid", super.getContext().getSessionId());
		params.put("clientId", clientId);
		params.put("userId", userId);
		params.put("name", name);
		//将sessionId和listenTime存入缓存
		manageSession(params);

		
		// Built after manageSession has run, so the session and any join event are already cached
		// when events are fetched.
		BasicEventSource source = new BasicEventSource(params);
		EventListener listener = new EventListener();
		listener.setSource(source);
		//获取订阅结果
		List<ListenEvent> events = listener.listen();
		
		//生成refresh消息，用来更新时间
		ListenEvent refreshEvent = new ListenEvent();
		// Stamped with the server's current time, which the client can send back as its next
		// listenTime.
		refreshEvent.setAction("refresh");
		refreshEvent.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		
		// Added after the fetched events, so it is always the last entry in the response.
		events.add(refreshEvent);
		
		ResponseObject ro=ResponseObject.newOkResponse();
		JSONObject json=new JSONObject();
		json.put("events", events);
		ro.setData(json);
		return ro.toString();
	}
	
	/**
	 * Stores a join event only for a session not yet known, then always rewrites the session
	 * entry.
	 */
	private void manageSession(Map<String, String> params) {
		String subject = params.get("subject");
		String userId = params.get("userId");
		String name = params.get("name");
		String listenTime = params.get("listenTime");
		String sid = params.get("sid");
        String clientId = params.get("clientId");
		CoeListenCacheManager manager = CoeListenCacheManager.getInstance();
		// False when the subject or sid is unknown, or when the stored session has no listen time.
		boolean sessionExists = manager.sessionExist(subject, sid);
		//不存在时生成join事件消息并存入缓存
		if (!sessionExists) {
			//创建join事件并存入cache
			ListenEvent listenEvent = new ListenEvent();
			listenEvent.setAction("join");
			// toJSONString quotes and escapes the values, so the message stays valid JSON for any
			// name.
			String msg = "{\"action\": \"join\", \"userId\": " + JSONObject.toJSONString(userId) + ", \"name\": " + JSONObject.toJSONString(name) + "}";
			listenEvent.setMessages(msg);
			listenEvent.setSubject(subject);
			// The join event takes the request's listenTime rather than the current time.
			listenEvent.setTime(listenTime);  //事件发出时间取最晚的listen时间
			listenEvent.setClientId(clientId);
			listenEvent.setUserId(userId);
			listenEvent.setPhotoUrl(SDK.getPortalAPI().getUserPhoto(_uc, userId));
			manager.setCollaborationMessages(listenEvent);
		}
		//更新session缓存
		ListenClient listenClient = new ListenClient();
		listenClient.setClinetId(clientId);
		listenClient.setUserId(userId);
		listenClient.setName(name);
		listenClient.setListenTime(listenTime);
		listenClient.setSubject(subject);
		listenClient.setSid(sid);
		manager.setCollaborationSessions(listenClient);
	}

	/**
	 * 增加event消息
	 * 
	 * @param params action[message/leave]/messages[msg正文]/uuid[协同uuid]/clientId/title/userId/sid
	 */
	public void addRealtimeEvents(Map<String, String> params) {
		//存入event cache
		Date newDate = new Date();
		// The event time is always server time; no time is read from params.
		String newDataStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(newDate);
		ListenEvent listenEvent = new ListenEvent();
		// Each missing parameter becomes an empty string on the event.
		String action = params.get("action") == null ? "" : params.get("action");
		listenEvent.setAction(action);
		listenEvent.setMessages(params.get("messages") == null ? "" : params.get("messages"));
		// The "uuid" parameter becomes the subject under which the event is cached.
		listenEvent.setSubject(params.get("uuid") == null ? "" : params.get("uuid"));
		listenEvent.setTime(newDataStr);
		listenEvent.setClientId(params.get("clientId") == null ? "" : params.get("clientId"));
		listenEvent.setTitle(params.get("title") == null ? "" : params.get("title"));
		listenEvent.setUserId(params.get("userId") == null ? "" : params.get("userId"));
		CoeListenCacheManager listenManager = CoeListenCacheManager.getInstance();

		//如果为leave，则更新session对应的cache数据
		if ("leave".equals(action)) {
			// Removing the session first means getCollaborationUsers no longer lists it once the
			// leave event is stored.
			listenManager.removeCollaborationSession(params.get("uuid"), params.get("sid"));
		}

		//保存event事件
		listenManager.setCollaborationMessages(listenEvent);
	}
	
	

}
