/*
 * Event carrying only a tab index, read back through getmIndex.
 */
package com.obreno.xiyangyang.common.model.event;

public class EventChangeMainTab {
    private int mIndex;

    public EventChangeMainTab(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getmIndex() {
        return mIndex;
    }
}
