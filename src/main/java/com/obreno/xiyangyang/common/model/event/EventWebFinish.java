/*
 * Event carrying a single URL string, read back through getUrl.
 */
package com.obreno.xiyangyang.common.model.event;

public class EventWebFinish {
    private String mUrl;

    public EventWebFinish(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getUrl() {
        return mUrl;
    }
}
