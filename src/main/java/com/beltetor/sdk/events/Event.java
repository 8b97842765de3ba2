/*
 * Plain holder of one event row: its database id, package, type and time. DBAdapterEvents sets the
 * id on insert and fills every field when loading.
 */
package com.beltetor.sdk.events;

/** Something that happened to an application, kept until the service has it. */
public class Event {
    /** The kinds of event. */
    public enum EventTypes {
        APP_INSTALLED, APP_OPENED, APP_UNINSTALLED
    }

    /**
     * Stays 0 until DBAdapterEvents.addEvent sets it to the inserted row id.
     */
    private long id;
    private String packageName;
    private EventTypes eventType;
    /**
     * Defaults to the creation time in milliseconds; loading from the database overwrites it with
     * the stored time.
     */
    private long timestamp = System.currentTimeMillis();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public EventTypes getEventType() {
        return eventType;
    }

    public void setEventType(EventTypes eventType) {
        this.eventType = eventType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
