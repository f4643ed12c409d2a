/*
 * Base for list screens. init finds a SwipeRefreshLayout and a RecyclerView by the refresh and
 * list ids, so a subclass's layout must contain both. It takes the adapter from the subclass,
 * wires pull-to-refresh according to getRefreshState, attaches the adapter, and then calls
 * initFunction.
 */
package com.obreno.xiyangyang.common.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.adapter.SingleAdapterForRecycler;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.app.TitleActivity;

/**
 * 基础列表界面
 */

public abstract class ListActivity extends TitleActivity
{
    protected SwipeRefreshLayout mRefresh; //刷新控件
    protected RecyclerView mList; //必选应用控件
    protected BaseRecyAdapter mAdapter; //必选适配器

    /**
     * 获得刷新控件显示状态
     * @return 0为根据是否是SingleAdapterForRecycler控件状态而定，1为可用，其它为不可用
     */
    public int getRefreshState() {
        return 0;
    }

    @Override
    public void init()
    {
        mRefresh=findViewById(R.id.refresh);
        mList=findViewById(R.id.list);
        mAdapter=getAdapter();
        // With the default state 0, refresh works only for a SingleAdapterForRecycler: the layout
        // is handed to the adapter and a pull calls its refresh. Any other adapter gets a disabled
        // layout. State 1 enables the layout without adding a listener, and any other value
        // disables it.
        if(getRefreshState()==0)
        {
            if(mAdapter instanceof SingleAdapterForRecycler) {
                ((SingleAdapterForRecycler) mAdapter).setRefreshLayout(mRefresh);
                mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        ((SingleAdapterForRecycler) mAdapter).refresh();
                    }
                });
            }else
                mRefresh.setEnabled(false);
        }else
            mRefresh.setEnabled(getRefreshState()==1);
        mList.setAdapter(mAdapter);
        // initFunction runs after the adapter is attached, so subclasses can already use mList and
        // mAdapter there.
        initFunction();
    }

    public abstract BaseRecyAdapter getAdapter(); //设置适配器

    public abstract void initFunction(); //init后函数
}
