/*
 * Personal page: shows the saved phone number, opens the borrowing history and logs out. The
 * number is reloaded when the fragment is ready and whenever a tab-refresh event names this class.
 * Logout clears the stored user, empties the field and sends a logged-out event.
 */
package com.obreno.xiyangyang.account.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.Event;
import com.fastlib.app.EventObserver;
import com.fastlib.app.module.FastFragment;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.account.UserManager;
import com.obreno.xiyangyang.common.model.event.EventLoginStateChanged;
import com.obreno.xiyangyang.common.model.event.EventTabRefresh;
import com.obreno.xiyangyang.order.activity.BorrowHistoryActivity;

/**
 * 个人页面
 */
@ContentView(R.layout.frag_me)
public class MeFragment extends FastFragment {
    @Bind(R.id.phone)
    TextView mPhone;

    @Override
    public void alreadyPrepared() {
        refresh();
    }

    private void refresh() {
        // getUser is called only after isLogin is true, because it returns null otherwise.
        mPhone.setText(UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().phone : "");
    }

    @Event
    private void eTabRefresh(EventTabRefresh event) {
        // Compared by class identity, so refresh events for other tabs are ignored.
        if (event.getPage() == MeFragment.class)
            refresh();
    }

    @Bind(R.id.history)
    private void toHistory() {
        startActivity(new Intent(getContext(), BorrowHistoryActivity.class));
    }

    @Bind(R.id.logout)
    private void logout() {
        UserManager.getInstance().setUser(null);
        refresh();
        EventObserver.getInstance().sendEvent(getContext(), new EventLoginStateChanged(false));
    }
}
