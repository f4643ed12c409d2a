/*
 * Fetches the credit-assessment URL and opens it in the web view screen.
 */
package com.obreno.xiyangyang.common.utils;

import android.content.Context;

import com.obreno.xiyangyang.common.DataListener;
import com.obreno.xiyangyang.common.activity.WebViewActivity;
import com.obreno.xiyangyang.common.model.CommonInterface_G;
import com.obreno.xiyangyang.common.model.response.Response;

public class CreditUtils {

    /**
     * 获取信用评估地址并打开
     */
    public static void startCredit(final Context context) {
        // DataListener routes a success without a URL to its error path, so launcherH5 never
        // receives null data; errors only show the default toast.
        new CommonInterface_G().getCreditUrl(new DataListener<String>() {
            @Override
            protected void onDataCallback(Response<String> rawResult, String url) {
                WebViewActivity.launcherH5(context, url);
            }
        });
    }
}
