/*
 * Collects shape relation events for one waiting caller: listen() starts the linked source and
 * blocks on the events list for up to 30 seconds, while send adds events under the same lock and
 * wakes it. setSource must run first, because every other method uses the source. After
 * stopListen, listening stays false and later sends are dropped, so each instance serves one
 * listen cycle.
 */
package com.evvalio.coe.pal.repository.designer.relation.event;

import com.evvalio.coe.pal.repository.designer.relation.model.ShapeRelationListenEvent;

import java.util.ArrayList;
import java.util.List;

public class ShapeRelationEventListener {
    private boolean listening = true;

    protected final List<ShapeRelationListenEvent> events = new ArrayList<ShapeRelationListenEvent>();

    private ShapeRelationBasicEventSource source;

    /**
     * Stops the source before locking, so polling ends even when the event is then dropped.
     */
    public void send(ShapeRelationListenEvent e) {
        this.source.stop();
        synchronized (this.events) {
            if (this.listening) {
                this.events.add(e);
                this.events.notify();
            }
        }
    }

    public void send(List<ShapeRelationListenEvent> es) {
        this.source.stop();
        synchronized (this.events) {
            if (this.listening) {
                this.events.addAll(es);
                this.events.notify();
            }
        }
    }

    public List<ShapeRelationListenEvent> listen() {
        this.source.start();
        synchronized (this.events) {
            // Waits only when nothing has arrived yet, so events sent before listen() come back at
            // once; the live list is returned, not a copy.
            if (this.events.size() == 0) {
                try {
                    this.events.wait(30000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            stopListen();
            return this.events;
        }
    }

    public void stopListen() {
        this.listening = false;
        this.source.stop();
    }

    public void setSource(ShapeRelationBasicEventSource source) {
        this.source = source;
        this.source.addListener(this);
    }
}
