// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.net;

import android.support.v4.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

public class NetManager {
    private static final NetManager sInstance = new NetManager();
    private String mRootAddress = "";
    private final Map<String, String> mGlobalParams = new LinkedHashMap<>();

    public static NetManager getInstance() {
        return sInstance;
    }

    public String getRootAddress() {
        return mRootAddress;
    }

    public void setRootAddress(String rootAddress) {
        mRootAddress = rootAddress;
    }

    /**
     * Replaces the parameters that every request made through the factory carries; no pair clears them.
     */
    @SafeVarargs
    public final synchronized void setGlobalParams(Pair<String, String>... params) {
        mGlobalParams.clear();
        for (Pair<String, String> p : params)
            mGlobalParams.put(p.first, p.second);
    }

    synchronized Map<String, String> getGlobalParams() {
        return new LinkedHashMap<>(mGlobalParams);
    }
}
