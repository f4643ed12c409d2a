/*
 * Shows the result screen after a repayment or a loan extension, plus a recommendation list. It
 * offers two ways out: borrowing again or returning to the first main tab.
 */
package com.obreno.xiyangyang.order.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.fastlib.app.EventObserver;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.app.TitleActivity;
import com.obreno.xiyangyang.common.model.event.EventChangeMainTab;
import com.obreno.xiyangyang.product.activity.BorrowDetailActivity;
import com.obreno.xiyangyang.product.adapter.AuthUnpassAdapter;
import com.obreno.xiyangyang.product.model.ProductInterface_G;

/**
 * 还款成功页面
 */
@ContentView(R.layout.act_repay_success)
public class PaybackSuccessActivity extends TitleActivity {
    public final static String ARG_INT_TYPE="type";

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.hint)
    TextView mText;

    /**
     * The key matches the intent extra the callers set: 1 from RepayActivity after repayment, 2
     * from LoanExtensionDialog after an extension.
     */
    @LocalData(ARG_INT_TYPE)
    int mType;

    @Override
    public void init() {
        // Any other type leaves the layout's default title and hint text.
        if(mType==1){
            mTitleBar.getTitle().setText("还款成功");
            mText.setText("还款成功，欢迎再次借贷！");
        }else if(mType==2){
            mTitleBar.getTitle().setText("展期成功");
            mText.setText("展期成功!");
        }
        // The recommendation list loads on its own, whatever the type.
        AuthUnpassAdapter adapter=new AuthUnpassAdapter();
        mList.setAdapter(adapter);
        adapter.requestData(new ProductInterface_G());
    }

    @Bind(R.id.borrowAgain)
    private void borrowAgain(){
        // Each button finishes this screen after acting, so going back never returns to the
        // result.
        BorrowDetailActivity.startBorrowDetailActivity(this,getSupportFragmentManager());
        finish();
    }

    @Bind(R.id.backFirst)
    private void backIndex(){
        // Tab index 0 is requested through the event bus instead of starting an activity.
        EventObserver.getInstance().sendEvent(this,new EventChangeMainTab(0));
        finish();
    }
}
