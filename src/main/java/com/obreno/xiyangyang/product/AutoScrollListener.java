/*
 * Snaps the amount list to whole cells when scrolling stops, then marks as selected the cell two
 * places after the first fully aligned one.
 */
package com.obreno.xiyangyang.product;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obreno.xiyangyang.product.adapter.BorrowMoneyAdapter;

/**
 * 金额列表停止滚动时对齐，使五格中间的金额被选中
 */
public class AutoScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition();
        View firstView = lm.findViewByPosition(first);
        if (firstView == null || firstView.getWidth() == 0) return;
        // 第一格露出不到一半时对齐到下一格
        int dx = firstView.getLeft();
        // Example: with width 100 and left at -60, the list scrolls by 40 and first advances; with
        // left at -30, it scrolls back by -30.
        if (-dx > firstView.getWidth() / 2) {
            dx += firstView.getWidth();
            first++;
        }
        if (dx != 0) recyclerView.scrollBy(dx, 0);
        ((BorrowMoneyAdapter) recyclerView.getAdapter()).setSelectedPosition(first + 2);
    }
}
