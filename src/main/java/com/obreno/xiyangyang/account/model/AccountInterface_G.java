/*
 * Builds and starts the account POST requests; each call sends its fields as request parameters
 * and reports the reply to the given listener.
 */
package com.obreno.xiyangyang.account.model;

import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.obreno.xiyangyang.account.model.response.ResponseUser;
import com.obreno.xiyangyang.common.model.response.Response;

/**
 * 账户模块接口
 */
public class AccountInterface_G {

    /**
     * 登录，首次登录即注册
     */
    public void login(String phone, String password, final Listener<Response<ResponseUser>, Object, Object> listener) {
        new Request("post", "user/login").setListener(listener).put("phone", phone).put("password", password).start();
    }

    /**
     * 实名认证
     */
    public void verify(String name, String idCard, final Listener<Response<String>, Object, Object> listener) {
        // Both methods start their request at once and return nothing, unlike the
        // Request-returning builders elsewhere.
        new Request("post", "user/verify").setListener(listener).put("name", name).put("idCard", idCard).start();
    }
}
