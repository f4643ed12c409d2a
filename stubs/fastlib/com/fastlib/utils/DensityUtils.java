// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.utils;

import android.content.Context;

public class DensityUtils {
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
