// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.app.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fastlib.annotation.ContentView;
import com.fastlib.app.EventObserver;

/**
 * Inflates the @ContentView layout, binds @Bind views and clicks, subscribes @Event methods until
 * destroyed, then calls alreadyPrepared().
 */
public abstract class FastFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getClass().getAnnotation(ContentView.class).value(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FastActivity.bind(this, view);
        EventObserver.getInstance().subscribe(this);
        alreadyPrepared();
    }

    public abstract void alreadyPrepared();

    @Override
    public void onDestroyView() {
        EventObserver.getInstance().unsubscribe(this);
        super.onDestroyView();
    }
}
