// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the rows of a vertical list.
 */
public class LinearDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public LinearDecoration(int spacePx) {
        mSpace = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mSpace;
    }
}
