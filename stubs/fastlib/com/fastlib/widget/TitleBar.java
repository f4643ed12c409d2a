// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A left button (返回) and a title, whose first text is the layout's android:text.
 */
public class TitleBar extends LinearLayout {
    private final TextView mLeft;
    private final TextView mTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mLeft = new TextView(context);
        mLeft.setText("返回");
        mTitle = new TextView(context);
        mTitle.setPadding(pad, 0, 0, 0);
        mTitle.setTextSize(18);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle.setText(a.getText(0));
        a.recycle();
        addView(mLeft);
        addView(mTitle);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public TextView getTitle() {
        return mTitle;
    }
}
