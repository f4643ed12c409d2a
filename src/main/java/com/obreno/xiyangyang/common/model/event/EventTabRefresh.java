/*
 * Event naming a page class; MeFragment refreshes only when that class is its own.
 */
package com.obreno.xiyangyang.common.model.event;

public class EventTabRefresh {
    private Class<?> mPage;

    public EventTabRefresh(Class<?> mPage) {
        this.mPage = mPage;
    }

    public Class<?> getPage() {
        return mPage;
    }
}
