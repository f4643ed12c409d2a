// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.utils;

import android.content.res.Resources;

public class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
