/*
 * An immutable pair for RxBus.send; register delivers only this class, so receivers branch on
 * getKey and cast getEvent to what that key carries.
 */
package com.talrelin.youtiapp.rxbus;

/**
 * One event on the RxBus: a key that tells receivers what it is, and the object it carries.
 */
public class MessageEvent {
    private final String key;
    private final Object event;

    public MessageEvent(String key, Object event) {
        this.key = key;
        this.event = event;
    }

    public String getKey() {
        return key;
    }

    public Object getEvent() {
        return event;
    }
}
