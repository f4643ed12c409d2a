/*
 * Web page screen built on AbsWebViewActivity. The static launchers start it either with a URL
 * under the URL extra plus optional headers under header, or with local content under data. The
 * title bar shows the page title, and its left button closes the screen. On destroy it sends an
 * EventWebFinish carrying mUrl.
 */
package com.obreno.xiyangyang.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.app.EventObserver;
import com.fastlib.base.AbsWebViewActivity;
import com.fastlib.widget.TitleBar;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.common.model.event.EventWebFinish;

import java.util.HashMap;

/**
 * H5界面
 */
@ContentView(R.layout.act_webview)
public class WebViewActivity extends AbsWebViewActivity {

    @Bind(R.id.titleBar)
    TitleBar mTitleBar;

    @Override
    public void alreadyPrepared() {
        super.alreadyPrepared();
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void launcherH5(Context context,String url){
        launcherH5(context,url,null);
    }

    public static void launcherH5(Context context, String url, HashMap<String,String> header){
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra("URL",url);
        // Headers are put only when given, so the two-argument launcher adds no header extra at
        // all.
        if(header!=null)
            intent.putExtra("header",header);
        context.startActivity(intent);
    }

    public static void launcherH5ByLocal(Context context,String data){
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }

    @Override
    public void webTitle(String title) {
        mTitleBar.getTitle().setText(title);
    }

    @Override
    public int getWebViewId() {
        // The two id overrides tell the base class which WebView and progress bar in act_webview
        // to drive.
        return R.id.webView;
    }

    @Override
    public int getProgressBarId() {
        return R.id.progressBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent after super.onDestroy, with mUrl as held by the base class, so listeners learn
        // which page closed.
        EventObserver.getInstance().sendEvent(this,new EventWebFinish(mUrl));
    }

}
