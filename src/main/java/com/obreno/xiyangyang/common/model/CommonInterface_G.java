/*
 * Builds the shared requests. The two version checks go to separate absolute update endpoints and
 * are returned unstarted for the caller to start. The credit-assessment URL lookup starts at once
 * and replies in the common Response envelope.
 */
package com.obreno.xiyangyang.common.model;

import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.common.model.response.ResponseVersionInfo;
import com.obreno.xiyangyang.common.model.response.UpdateData;
import com.obreno.xiyangyang.common.model.response.UpdateResponse;

/**
 * 通用接口
 */
public class CommonInterface_G {

    /**
     * 第一个更新源
     */
    public Request genGetVersionInfoRequest(final Listener<ResponseVersionInfo, Object, Object> listener) {
        // The reply parses straight into ResponseVersionInfo rather than the code, msg and data
        // envelope, so AppListener does not fit it.
        return new Request("get", "http://update.loanapp.example/version/latest").setListener(listener);
    }

    /**
     * 第二个更新源
     */
    public Request genGetMyVersionInfoRequest(final Listener<UpdateResponse<UpdateData>, Object, Object> listener) {
        return new Request("get", "http://release.loanapp.example/apps/latest").setListener(listener);
    }

    /**
     * 信用评估页面地址
     */
    public void getCreditUrl(final Listener<Response<String>, Object, Object> listener) {
        new Request("get", "credit/getCreditUrl").setListener(listener).start();
    }
}
