/*
 * Shows the verification-refused screen. The credit section is visible only when the creditOpen
 * value injected through LocalData is true, and its button starts the credit flow through
 * CreditUtils.
 */
package com.obreno.xiyangyang.common.activity;

import android.view.View;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.LocalData;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.app.TitleActivity;
import com.obreno.xiyangyang.common.utils.CreditUtils;

@ContentView(R.layout.act_verify_refuse)
public class VerifyFailActivity extends TitleActivity {

    public static final String ARG_BOOL_CREDIT_OPEN="creditOpen";

    @Bind(R.id.creditLayout)
    View mCreditLayout;

    @LocalData(ARG_BOOL_CREDIT_OPEN)
    boolean isOpenCredit;

    @Override
    public void init() {
        mCreditLayout.setVisibility(isOpenCredit?View.VISIBLE:View.GONE);
    }

    @Bind(R.id.creditBt)
    private void toCredit(){
        CreditUtils.startCredit(this);
    }
}
