/*
 * Holds the live state of real-time collaboration in two static maps: a list of events for each
 * subject, and the client sessions for each subject, keyed by session id. Request code adds
 * sessions and events through the synchronized methods. As a TimerTask, run() prunes events older
 * than 30 seconds and drops sessions silent for over 45 seconds, posting a "leave" event for each
 * dropped session. Every timestamp is a "yyyy-MM-dd HH:mm:ss" string, so times are parsed for
 * ageing and compared as text for filtering.
 */
package com.evvalio.coe.pal.repository.designer.realtime.manage;

import com.evvalio.coe.pal.repository.designer.realtime.model.ListenClient;
import com.evvalio.coe.pal.repository.designer.realtime.model.ListenEvent;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class CoeListenCacheManager extends  TimerTask {
	/**
	 * Created lazily by getInstance; request code reaches the shared maps through it.
	 */
	protected static CoeListenCacheManager instance;
	/**
	 * Keyed by the event's subject; each list keeps events in the order they were added.
	 */
	protected final static Map<String, List<ListenEvent>> collaborationMessages = new HashMap<>();              //<uuid, [listenEvents]>
	/**
	 * Each subject maps session id to the last ListenClient stored for that session.
	 */
	protected final static Map<String, Map<String, ListenClient>> collaborationSessions = new HashMap<>();     //<uuid, <sid, listenclient>>

	/**
	 * The first caller creates the instance; later callers get the same object.
	 */
	public static CoeListenCacheManager getInstance() {
		//单例模式
		if(instance == null) {
			instance = new CoeListenCacheManager();
		}
		return instance;
	}

	public synchronized void run() {
		// Taken once, so every event and session in this pass is aged against the same instant.
		long currentTime = System.currentTimeMillis();
		//删除过期的event记录
		if (collaborationMessages.size() > 0) {
			Calendar oldDate =  Calendar.getInstance();

			for (Iterator<Map.Entry<String, List<ListenEvent>>> iteratorEvent = collaborationMessages.entrySet().iterator(); iteratorEvent.hasNext();) {
				List<ListenEvent> messagesEvents = iteratorEvent.next().getValue();
				// Expired events are collected first and removed after the loop, because removing
				// from the list inside the for-each would throw ConcurrentModificationException.
				List<ListenEvent> removeMessages = new ArrayList<>();
				for (ListenEvent event : messagesEvents) {
					String eventTime = event.getTime();
					try {
						// An unparsable time is printed and the event is kept.
						Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(eventTime);
						oldDate.setTime(time);
						long oldTime = oldDate.getTimeInMillis();
						// Integer division truncates, so an event 30.9 seconds old gives 30 and
						// stays, while one 31 seconds old gives 31 and is removed. A list that
						// ends up empty stays in the map.
						if ((currentTime - oldTime)/1000 > 30) {   //删除超过30秒的event
							removeMessages.add(event);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				messagesEvents.removeAll(removeMessages);
			}
		}

		//删除过期的session，并生成leave event
		if (collaborationSessions.size() > 0) {
			Calendar listenTime =  Calendar.getInstance();
			for(Iterator<Map.Entry<String, Map<String, ListenClient>>> iteratorSession = collaborationSessions.entrySet().iterator(); iteratorSession.hasNext(); ) {
				Map<String, ListenClient> listenClients = iteratorSession.next().getValue();

				// Subjects with no clients are dropped before their clients are scanned.
				if (listenClients.size() == 0) {
					iteratorSession.remove();
					continue;
				}

				for(Iterator<Map.Entry<String, ListenClient>> it = listenClients.entrySet().iterator(); it.hasNext(); ) {
					ListenClient client = it.next().getValue();
					String listenTimeStr = client.getListenTime();
					try {
						Date listenTimeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(listenTimeStr);
						listenTime.setTime(listenTimeDate);
						long listenTimeLong = listenTime.getTimeInMillis();
						// Example: last listen at 10:00:00 and now 10:00:46 gives 46, which is
						// over 45, so the session expires; at 10:00:45 it stays.
						if ((currentTime - listenTimeLong)/1000 > 45) {   //session的最后一次监听时间距离当前是45秒以上，删除这个session
							//创建leave事件并存入cache
							ListenEvent listenEvent = new ListenEvent();
							listenEvent.setAction("leave");
							// toJSONString quotes and escapes userId and name, so a name that
							// contains quotes still yields valid JSON.
							String msg = "{\"action\": \"leave\", \"userId\": " + JSONObject.toJSONString(client.getUserId()) + ", \"name\": " + JSONObject.toJSONString(client.getName()) + "}";
							listenEvent.setMessages(msg);
							listenEvent.setSubject(client.getSubject());
							listenEvent.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
							listenEvent.setClientId(client.getClinetId());
							listenEvent.setUserId(client.getUserId());
							// The leave event goes into collaborationMessages, not the map being
							// iterated. The lock is re-entered, because run already holds this
							// instance's monitor.
							setCollaborationMessages(listenEvent);
							// Removal goes through the iterator so the scan over listenClients can
							// continue.
							it.remove();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				// Drops the subject once its last session has expired in this pass.
				if (listenClients.size() == 0) {
					iteratorSession.remove();
				}
			}
		}
	}

	//获取某个协同的历史消息
	public synchronized List<ListenEvent> getCollaborationMessages(String uuid, String listenTime) {
		// Returns null for an unknown subject, and an empty list when the subject is known but no
		// event is newer.
		List<ListenEvent> events = null;
		if (collaborationMessages != null && collaborationMessages.containsKey(uuid)) {
			List<ListenEvent> messages = collaborationMessages.get(uuid);
			events = new ArrayList<>();
			for (ListenEvent event : messages) {
				// The string comparison matches time order because the format is fixed-width, so
				// "09:59:59" sorts before "10:00:00" on the same day. An event whose time equals
				// listenTime is left out.
				if (listenTime.compareTo(event.getTime()) < 0) {
					events.add(event);
				}
			}
		}
		return events;
	}

	//缓存协同消息
	public synchronized void setCollaborationMessages(ListenEvent listenEvent) {
		// The list for a subject is created with the first event stored for it.
		String subject = listenEvent.getSubject();
		if (!collaborationMessages.containsKey(subject)) {
			List<ListenEvent> newEvent = new ArrayList<>();
			newEvent.add(listenEvent);
			collaborationMessages.put(subject, newEvent);
		} else {
			collaborationMessages.get(subject).add(listenEvent);
		}
	}

	//判断调用者是否已在协同中
	public synchronized boolean sessionExist(String subject, String sid) {
		boolean exist = false;
		if (collaborationSessions.containsKey(subject)) {
			Map<String, ListenClient> session = collaborationSessions.get(subject);
			// A session counts as present only if a listen time was recorded for it.
			if (session != null && session.containsKey(sid) && session.get(sid).getListenTime() != null) {
				exist = true;
			}
		}
		return exist;
	}

	//启用协作监听，记录在线状态
	public synchronized void setCollaborationSessions(ListenClient listenClient) {
		String subject = listenClient.getSubject();
		String sid = listenClient.getSid();
		// An existing entry for the same sid is replaced, which refreshes its listen time for the
		// expiry check in run.
		if (!collaborationSessions.containsKey(subject)) {
			Map<String, ListenClient> newSession = new HashMap<>();
			newSession.put(sid, listenClient);
			collaborationSessions.put(subject, newSession);
		} else {
			collaborationSessions.get(subject).put(sid, listenClient);
		}
	}

	//获取在协同中的用户
	public synchronized Map<String, ListenClient> getCollaborationUsers(String subject) {
		// Returns null when the subject has no sessions. Otherwise the map is keyed by userId, so
		// several sessions of one user collapse into the last one seen.
		Map<String, ListenClient> result = null;
		if (collaborationSessions.containsKey(subject) && collaborationSessions.get(subject).size() > 0) {
			result = new HashMap<>();
			for (Map.Entry<String, ListenClient> listenClientMap : collaborationSessions.get(subject).entrySet()) {
				ListenClient listenClient = listenClientMap.getValue();
				String userId = listenClient.getUserId();
				if (!result.containsKey(userId)) {
					// userNum is set on the cached ListenClient objects themselves. Example: user
					// A with two sessions gets 1 on the first and 2 on the second, and the second
					// is kept.
					listenClient.setUserNum(1);   //设置用户对应的session数量
				} else {
					int num = result.get(userId).getUserNum();
					listenClient.setUserNum(num + 1);
				}
				result.put(userId, listenClient);
			}
		}
		return result;
	}

	//离开协同
	public synchronized ListenClient removeCollaborationSession(String subject, String sid) {
		ListenClient listenClient = null;
		if (collaborationSessions.containsKey(subject)) {
			// Returns the removed client, or null. An emptied subject map is left for run to drop,
			// and no leave event is created here.
			listenClient = collaborationSessions.get(subject).remove(sid);
		}
		return listenClient;
	}

}
