// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.net.listener;

import android.util.Log;

import com.fastlib.net.Request;

public abstract class SimpleListener<T> implements Listener<T, Object, Object> {
    @Override
    public void onRawData(Request r, byte[] data) {
    }

    @Override
    public void onTranslateJson(Request r, String json) {
    }

    @Override
    public void onResponseListener(Request r, T result, Object raw, Object cooked) {
        onResponseListener(r, result);
    }

    public abstract void onResponseListener(Request r, T result);

    @Override
    public void onErrorListener(Request r, String error) {
        Log.w("fastlib", error);
    }
}
