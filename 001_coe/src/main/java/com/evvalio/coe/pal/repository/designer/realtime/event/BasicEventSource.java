/*
 * Polls CoeListenCacheManager every 200 ms on a daemon thread for collaboration messages under the
 * subject and listen time taken from its parameters. It hands the first non-empty batch to its
 * EventListener, and then the thread ends. start and stop flip the active flag that the loop
 * checks, and a listener must be added before start.
 */
package com.evvalio.coe.pal.repository.designer.realtime.event;

import com.evvalio.coe.pal.repository.designer.realtime.manage.CoeListenCacheManager;
import com.evvalio.coe.pal.repository.designer.realtime.model.ListenEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BasicEventSource implements Runnable {
	private EventListener listener;

	private boolean active = false;

	private Thread sourceThread;

	private String messageQueueKey;

	private String listenTime;

	private List<ListenEvent> events = new ArrayList<ListenEvent>();

	private String dateFormat;

	public BasicEventSource(Map<String, String> params) {
		this.messageQueueKey = params.get("subject");
		this.listenTime = params.get("listenTime");
		this.dateFormat = params.get("dateFormat");
	}

	public void addListener(EventListener listener) {
		this.listener = listener;
	}

	public void run() {
		// The loop also ends once events holds anything, and events is never cleared, so a second
		// start on the same source exits at once without polling.
		while (this.active && this.events.size() == 0) {
			List<ListenEvent> collaborationMessages = 
					CoeListenCacheManager.getInstance().getCollaborationMessages(this.messageQueueKey, 
							this.listenTime);

			if (collaborationMessages != null && collaborationMessages.size() > 0) {
				events.addAll(collaborationMessages);
			}

			if (events.size() <= 0) {
				try {
					// Re-checking active lets a stop skip the final 200 ms sleep.
					if (this.active) {
						Thread.sleep(200L);
					} else {
						break;// 脱离本线程
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			listener.send(events);
			break;
		}
	}

	public void start() {
		this.sourceThread = new Thread(this);
		this.sourceThread.setDaemon(true);//后台运行
		this.active = true;
		this.sourceThread.start();
	}

	public void stop() {
		this.active = false;
	}
}
