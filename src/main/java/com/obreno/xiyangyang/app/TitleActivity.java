/*
 * Base for screens with a title bar: once the layout is bound, the bar's left button is wired to
 * finish the screen, and then the subclass's init runs.
 */
package com.obreno.xiyangyang.app;

import android.view.View;

import com.fastlib.annotation.Bind;
import com.fastlib.app.module.FastActivity;
import com.fastlib.widget.TitleBar;
import com.obreno.xiyangyang.R;

/**
 * 带标题栏的界面，标题栏左键关闭界面
 */
public abstract class TitleActivity extends FastActivity {
    @Bind(R.id.titleBar)
    protected TitleBar mTitleBar;

    @Override
    public void alreadyPrepared() {
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    public abstract void init();
}
