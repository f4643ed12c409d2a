/*
 * Shows a full-screen launch layout for 2.5 seconds, then opens MainActivity and finishes itself.
 * If a user is logged in, that user's token is first registered as the global access_token request
 * parameter.
 */
package com.obreno.xiyangyang.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;

import com.fastlib.net.NetManager;
import com.fastlib.utils.StatusBarUtils;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.account.UserManager;

/**
 * 启动页面
 */

public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.fullScreen(this, false);
        setContentView(R.layout.act_launcher);

        // The delay is posted on the content view, so the runnable runs on the main thread 2500 ms
        // after onCreate.
        findViewById(android.R.id.content).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing opens once the launch screen was left, for example with back.
                if (isDestroyed()) return;
                // This runs before MainActivity is started, so the parameter is already set when
                // its onCreate runs.
                if (UserManager.getInstance().isLogin()) //已登录则把token设为全局请求参数
                    NetManager.getInstance().setGlobalParams(Pair.create("access_token", UserManager.getInstance().getUser().token));
                startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                // Finishing removes the launch screen, so back from MainActivity does not return
                // here.
                finish();
            }
        }, 2500);
    }
}
