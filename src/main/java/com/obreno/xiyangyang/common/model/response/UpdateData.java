/*
 * Reply payload of the second update source; checkVersion compares its release number with the
 * installed app's version code.
 */
package com.obreno.xiyangyang.common.model.response;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fastlib.utils.ContextHolder;

/**
 * 第二个更新源的版本信息
 */
public class UpdateData {
    public UpdateAppInfo app;
    public UpdateVersionInfo version;

    /**
     * @return 发布的版本是否比已安装的新
     */
    public boolean checkVersion() {
        Context context = ContextHolder.getContext();
        try {
            // Strictly greater, so equal versions report no update, and a missing app block gives
            // false. Example: release 12 against installed 11 gives true.
            return app != null && app.releaseVersionId > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static class UpdateAppInfo {
        public int releaseVersionId;
        public String appName;
    }

    public static class UpdateVersionInfo {
        public String downloadUrl;
    }
}
