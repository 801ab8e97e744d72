/*
 * Blocking long-poll receiver paired with a BasicEventSource. listen starts the source, waits up
 * to 30 seconds on the events list for a send, then stops listening and returns whatever arrived,
 * which may be nothing. setSource must be called before listen.
 */
package com.evvalio.coe.pal.repository.designer.realtime.event;

import com.evvalio.coe.pal.repository.designer.realtime.model.ListenEvent;

import java.util.ArrayList;
import java.util.List;

public class EventListener {

	private boolean listening = true;
	protected final List<ListenEvent> events = new ArrayList<ListenEvent>();
	private BasicEventSource source;

	/**
	 * The source is stopped first; once stopListen has run, listening is false and a late delivery
	 * is dropped.
	 */
	public void send(ListenEvent e) {
		this.source.stop();
		synchronized (this.events) {
			if (this.listening) {
				this.events.add(e);
				this.events.notify();
			}
		}
	}

	public void send(List<ListenEvent> es) {
		this.source.stop();
		synchronized (this.events) {
			if (this.listening) {
				this.events.addAll(es);
				this.events.notify();
			}
		}
	}

	public List<ListenEvent> listen() {
		this.source.start();
		synchronized (this.events) {
			// The size is checked under the lock, so a send that finished before the wait is not
			// missed.
			if (this.events.size() == 0) {
				try {
					this.events.wait(30000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			stopListen();
			// Returns the shared list itself, not a copy.
			return this.events;
		}
	}

	public void stopListen() {
		this.listening = false;
		this.source.stop();
	}

	/**
	 * Also registers this listener on the source so that its run can deliver here.
	 */
	public void setSource(BasicEventSource source) {
		this.source = source;
		this.source.addListener(this);
	}
}
