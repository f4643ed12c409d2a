/*
 * Event sent with true after login and with false after logout.
 */
package com.obreno.xiyangyang.common.model.event;

public class EventLoginStateChanged {
    private boolean isLogin;

    public EventLoginStateChanged(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
