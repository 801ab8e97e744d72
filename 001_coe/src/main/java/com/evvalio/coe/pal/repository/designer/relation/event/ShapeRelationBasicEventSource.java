/*
 * Runs a daemon polling thread that sleeps in 200 ms steps while the source is active and its own
 * event list is empty, and holds one listener. ShapeRelationEventListener drives it: setSource
 * registers the listener, listen() calls start(), and send or stopListen call stop().
 */
package com.evvalio.coe.pal.repository.designer.relation.event;

import com.evvalio.coe.pal.repository.designer.relation.model.ShapeRelationListenEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShapeRelationBasicEventSource implements Runnable {

    private ShapeRelationEventListener listener;

    private Thread sourceThread;
    private boolean active = false;
    private String messageQueueKey;
    private String listenTime;
    private List<ShapeRelationListenEvent> events = new ArrayList<ShapeRelationListenEvent>();
    private String dateFormat;

    /**
     * Only copies the subject, listenTime and dateFormat entries; no thread exists until start()
     * is called.
     */
    public ShapeRelationBasicEventSource(Map<String, String> params) {
        messageQueueKey = params.get("subject");
        listenTime = params.get("listenTime");
        dateFormat = params.get("dateFormat");
    }

    public void addListener(ShapeRelationEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The loop ends once stop() clears active or events gains an item; an interrupt during the
        // sleep is printed and polling goes on.
        while (this.active && this.events.size() == 0) {
            if (this.events.size() > 0) {
                this.listener.send(this.events);
            }
            try {
                if (this.active) {
                    Thread.sleep(200L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        this.sourceThread = new Thread(this);
        this.sourceThread.setDaemon(true);
        // active is set before the thread starts so its first loop check sees true; the daemon
        // flag lets the JVM exit while this thread still polls.
        this.active = true;
        this.sourceThread.start();
    }

    public void stop() {
        this.active = false;
    }

}
