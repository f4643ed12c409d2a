/*
 * Lists past loans through ListActivity with a BorrowHistoryAdapter, spacing rows 10dp apart and
 * switching between the list and an empty placeholder.
 */
package com.obreno.xiyangyang.order.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.utils.DensityUtils;
import com.fastlib.widget.LinearDecoration;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.common.activity.ListActivity;
import com.obreno.xiyangyang.order.adapter.BorrowHistoryAdapter;

/**
 * 借款历史
 */
@ContentView(R.layout.act_borrow_history)
public class BorrowHistoryActivity extends ListActivity{
    @Bind(R.id.empty)
    View mEmptyView;

    @Override
    public BaseRecyAdapter getAdapter() {
        return new BorrowHistoryAdapter();
    }

    @Override
    public void initFunction() {
        mList.addItemDecoration(new LinearDecoration(DensityUtils.dp2px(this,10)));
        // Only onChanged is overridden, so the switch follows whole-data-set changes and not range
        // inserts or removals. With zero items the placeholder shows and the refresh container
        // hides.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if(mAdapter.getItemCount()>0){
                    mEmptyView.setVisibility(View.GONE);
                    mRefresh.setVisibility(View.VISIBLE);
                }else {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRefresh.setVisibility(View.GONE);
                }
            }
        });
    }
}
