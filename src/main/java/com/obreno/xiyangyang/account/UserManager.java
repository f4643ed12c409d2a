/*
 * Keeps the logged-in user in the private preferences file named user, where a stored token key
 * alone marks a login. getUser builds a new ResponseUser from the saved strings on each call.
 * setUser writes or clears that file and then resets the network layer's global request parameters
 * to match.
 */
package com.obreno.xiyangyang.account;

import android.content.SharedPreferences;
import android.support.v4.util.Pair;

import com.fastlib.net.NetManager;
import com.fastlib.utils.ContextHolder;
import com.obreno.xiyangyang.account.model.response.ResponseUser;

/**
 * 登录用户，保存在SharedPreferences中
 */
public class UserManager {
    /**
     * Created when the class loads; the object holds no state itself, since everything lives in
     * the preferences.
     */
    private static final UserManager sInstance = new UserManager();

    public static UserManager getInstance() {
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return ContextHolder.getContext().getSharedPreferences("user", 0);
    }

    public boolean isLogin() {
        return getPreferences().contains("token");
    }

    public ResponseUser getUser() {
        if (!isLogin()) return null;
        SharedPreferences sp = getPreferences();
        ResponseUser user = new ResponseUser();
        user.token = sp.getString("token", null);
        user.phone = sp.getString("phone", null);
        user.owner = sp.getString("owner", null);
        return user;
    }

    /**
     * 保存登录用户并把token设为全局请求参数，null为退出登录
     */
    public void setUser(ResponseUser user) {
        if (user == null) {
            getPreferences().edit().clear().apply();
            NetManager.getInstance().setGlobalParams();
        } else {
            // The editor applies asynchronously, but a later isLogin on the same preferences
            // object already sees the token.
            getPreferences().edit().putString("token", user.token).putString("phone", user.phone)
                    .putString("owner", user.owner).apply();
            NetManager.getInstance().setGlobalParams(Pair.create("access_token", user.token));
        }
    }
}
