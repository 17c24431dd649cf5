/*
 * Empty marker event, posted after every ad-config database update.
 */
package com.elsalin.test.event;

public class DataUpdateEvent {
    public DataUpdateEvent() {
    }
}
