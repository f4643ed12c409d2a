/*
 * Application entry point: sets up the shared context holder and the network root address before
 * any activity runs. It tracks each live activity through lifecycle callbacks, so
 * cleanActivityStack can finish them all at once.
 */
package com.obreno.xiyangyang.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fastlib.net.NetManager;
import com.fastlib.utils.ContextHolder;

import java.util.ArrayList;
import java.util.List;

public class AppApplication extends Application {
    public static final String ROOT_ADDRESS = "http://api.loanapp.example/";
    /**
     * 存活的Activity
     */
    private final List<Activity> mActivityStack = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before anything uses ContextHolder, such as UserManager reading its
        // preferences.
        ContextHolder.init(this);
        NetManager.getInstance().setRootAddress(ROOT_ADDRESS);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on creation and removed on destruction, so the list holds an activity from
                // onCreate until onDestroy, including one that is already finishing.
                mActivityStack.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityStack.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 关闭所有Activity
     */
    public void cleanActivityStack() {
        // Iterates over a copy, so the loop stays valid even if a removal from the list happens
        // while it runs.
        for (Activity activity : new ArrayList<>(mActivityStack))
            activity.finish();
    }
}
