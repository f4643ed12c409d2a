package com.obreno.xiyangyang.common;

import com.fastlib.net.Request;
import com.obreno.xiyangyang.common.model.response.Response;

/**
 * An AppListener whose success must carry data; success without data goes to error as a
 * ResponseWrapperException.
 */
public abstract class DataListener<T> extends AppListener<T> {
    @Override
    public void onResponseListener(Request r, Response<T> result) {
        if (result != null && SUCCESS.equals(result.code) && result.data == null)
            error(r, new ResponseWrapperException("暂无数据"));
        else super.onResponseListener(r, result);
    }

    @Override
    public void onSuccess(Response<T> rawResult, T data) {
        onDataCallback(rawResult, data);
    }

    protected abstract void onDataCallback(Response<T> rawResult, T data);
}
