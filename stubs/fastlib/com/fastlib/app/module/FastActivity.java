// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.app.module;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.fastlib.app.EventObserver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sets the @ContentView layout, fills @LocalData fields from the Intent, binds @Bind views and clicks,
 * subscribes @Event methods until destroyed, then calls alreadyPrepared().
 */
public abstract class FastActivity extends AppCompatActivity {
    private ProgressDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLightingBar())
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ContentView cv = getClass().getAnnotation(ContentView.class);
        if (cv != null) setContentView(cv.value());
        Bundle extras = getIntent().getExtras();
        try {
            for (Class<?> c = getClass(); c != FastActivity.class; c = c.getSuperclass())
                for (Field f : c.getDeclaredFields()) {
                    LocalData ld = f.getAnnotation(LocalData.class);
                    if (ld != null && extras != null && extras.get(ld.value()) != null) {
                        f.setAccessible(true);
                        f.set(this, extras.get(ld.value()));
                    }
                }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        bind(this, getWindow().getDecorView());
        EventObserver.getInstance().subscribe(this);
        alreadyPrepared();
    }

    /**
     * Sets each @Bind field of target to its view under root, and runs each @Bind method on its
     * view's click.
     */
    public static void bind(final Object target, View root) {
        try {
            for (Class<?> c = target.getClass(); !c.getName().startsWith("android."); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Bind b = f.getAnnotation(Bind.class);
                    if (b == null) continue;
                    f.setAccessible(true);
                    f.set(target, root.findViewById(b.value()));
                }
                for (final Method m : c.getDeclaredMethods()) {
                    Bind b = m.getAnnotation(Bind.class);
                    if (b == null) continue;
                    m.setAccessible(true);
                    root.findViewById(b.value()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                m.invoke(target);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public abstract void alreadyPrepared();

    /**
     * True gives dark status-bar icons for a light page.
     */
    public boolean isLightingBar() {
        return true;
    }

    public void loading() {
        if (mLoading == null) {
            mLoading = new ProgressDialog(this);
            mLoading.setMessage("加载中...");
            mLoading.setCancelable(false);
        }
        mLoading.show();
    }

    public void dismissLoading() {
        if (mLoading != null) mLoading.dismiss();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onDestroy() {
        EventObserver.getInstance().unsubscribe(this);
        dismissLoading();
        super.onDestroy();
    }
}
