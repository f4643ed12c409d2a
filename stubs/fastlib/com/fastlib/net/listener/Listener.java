// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.net.listener;

import com.fastlib.net.Request;

public interface Listener<T, R1, R2> {
    void onRawData(Request r, byte[] data);

    void onTranslateJson(Request r, String json);

    void onResponseListener(Request r, T result, R1 raw, R2 cooked);

    void onErrorListener(Request r, String error);
}
