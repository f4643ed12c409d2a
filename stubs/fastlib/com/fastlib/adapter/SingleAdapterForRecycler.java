// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.fastlib.utils.N;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * Loads its whole list from the one request that generateRequest() gives; translate() turns the reply
 * R into rows. It loads when first attached and again on refresh().
 */
public abstract class SingleAdapterForRecycler<T, R> extends BaseRecyAdapter<T> {
    private SwipeRefreshLayout mRefreshLayout;
    private boolean isLoaded;

    public abstract Request generateRequest();

    public abstract List<T> translate(R result);

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!isLoaded) {
            isLoaded = true;
            refresh();
        }
    }

    public void refresh() {
        generateRequest().setListener(new SimpleListener<String>() {
            @Override
            public void onResponseListener(Request r, String body) {
                try {
                    R result = new Gson().fromJson(body, Request.typeArgument(SingleAdapterForRecycler.this.getClass(), SingleAdapterForRecycler.class, 1));
                    loaded(translate(result));
                } catch (JsonParseException e) {
                    onErrorListener(r, e.toString());
                }
            }

            @Override
            public void onErrorListener(Request r, String error) {
                N.showShort(error);
                loaded(mData);
            }
        }).start();
    }

    private void loaded(List<T> data) {
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
        setData(data);
    }
}
