// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.utils;

import android.content.Context;

public class ContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
