package com.obreno.xiyangyang.common;

import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.fastlib.utils.N;
import com.obreno.xiyangyang.common.model.response.Response;

/**
 * The success code gives onSuccess. Any other code is kept in mErrorCode and passed to error as an
 * IllegalStateException whose message is the code; a failed request passes its failure.
 */
public abstract class AppListener<T> extends SimpleListener<Response<T>> {
    public static final String SUCCESS = "000000";
    protected String mErrorCode;
    protected String mErrorMsg;

    @Override
    public void onResponseListener(Request r, Response<T> result) {
        if (result != null && SUCCESS.equals(result.code)) {
            onSuccess(result, result.data);
        } else {
            mErrorCode = result == null ? null : result.code;
            mErrorMsg = result == null ? null : result.msg;
            error(r, new IllegalStateException(mErrorCode));
        }
    }

    @Override
    public void onErrorListener(Request r, String error) {
        error(r, new Exception(error));
    }

    public abstract void onSuccess(Response<T> rawResult, T data);

    /**
     * 默认提示服务器的信息，没有时提示异常
     */
    public void error(Request r, Exception e) {
        N.showShort(mErrorMsg != null ? mErrorMsg : e.getMessage());
    }
}
