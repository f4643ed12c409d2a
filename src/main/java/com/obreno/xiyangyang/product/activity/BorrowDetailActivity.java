/*
 * Loan request screen: a static entry point checks the user's loan status before opening it, and
 * init fills a horizontal list of loan amounts from the product info. Picking an amount in
 * BorrowMoneyAdapter calls back here, which copies it into the amount and repay fields and fetches
 * fee details to compute the net amount received. The contract link fetches a protocol page for
 * the amount on screen. The next button reads amount and term back from the text views, so those
 * views are the state shared by the list, the fee lookup and the confirmation dialog.
 */
package com.obreno.xiyangyang.product.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.app.FastDialog;
import com.fastlib.net.Request;
import com.fastlib.utils.N;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.account.activity.VerifyCenterActivity;
import com.obreno.xiyangyang.app.TitleActivity;
import com.obreno.xiyangyang.common.AppListener;
import com.obreno.xiyangyang.common.DataListener;
import com.obreno.xiyangyang.common.activity.WebViewActivity;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.order.model.OrderInterface_G;
import com.obreno.xiyangyang.order.model.response.ResponseLoanExtension;
import com.obreno.xiyangyang.product.AutoScrollListener;
import com.obreno.xiyangyang.product.BorrowDetailDialog;
import com.obreno.xiyangyang.product.adapter.BorrowMoneyAdapter;
import com.obreno.xiyangyang.product.model.ProductInterface_G;
import com.obreno.xiyangyang.product.model.response.ResponseProductInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@ContentView(R.layout.act_borrow)
public class BorrowDetailActivity extends TitleActivity{
    @Bind(R.id.borrowCount) TextView mBorrowCount;
    @Bind(R.id.borrowDateLimit) TextView mBorrowDateLimit;
    @Bind(R.id.punishDayPrice) TextView mPunishDayPrice;
    @Bind(R.id.repayCount) TextView mRepayCount;
    @Bind(R.id.realBorrowPrice) TextView mRealBorrowPrice;
    @Bind(R.id.borrowList) RecyclerView mBorrowList;
    @Bind(R.id.protocolCheckBox) CheckBox mProtocolCheckBox;
    @Bind(R.id.protocol) TextView mProtocol;

    ProductInterface_G mProductModel = new ProductInterface_G();
    BorrowMoneyAdapter mAdapter;
    OrderInterface_G mOrderModel = new OrderInterface_G();
    /**
     * Created on the first valid commit and reused afterwards, with its amount and term refreshed
     * on each later commit.
     */
    BorrowDetailDialog mDialog;

    /**
     * 检查授权状态
     * @param context
     */
    public static void startBorrowDetailActivity(Context context,FragmentManager fm){
        ProductInterface_G productModel=new ProductInterface_G();

        // On success the activity is started; on failure the error code decides: 000002 offers a
        // dialog leading to the verify center, 000005 is dropped with no message, and any other
        // code goes to the default AppListener error handling.
        productModel.checkUserLoanStatus(new AppListener<String>(){
            @Override
            public void error(Request r, Exception e) {
                if(TextUtils.equals(mErrorCode, "000002")){ //用户未认证，引导去认证
                    FastDialog.showMessageDialog("前往认证中心完成认证吗？",true).setTitle("您还未认证").show(fm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(context,VerifyCenterActivity.class));
                        }
                    });
                }else if(!TextUtils.equals(mErrorCode,"000005")){
                    super.error(r, e);
                }
            }

            @Override
            public void onSuccess(Response<String> rawResult, String data) {
                context.startActivity(new Intent(context,BorrowDetailActivity.class));
            }
        });
    }

    @Override
    public void init() {
        mBorrowList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        mBorrowList.setAdapter(mAdapter = new BorrowMoneyAdapter());
        mBorrowList.addOnScrollListener(new AutoScrollListener());

        String protocolText = "我已同意《借款合同》";
        SpannableStringBuilder ssb = new SpannableStringBuilder(protocolText);
        ForegroundColorSpan strColorSpan = new ForegroundColorSpan(Color.parseColor("#FF6B68"));
        ClickableSpan protocolClicked = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Requests the contract for whatever amount is displayed at tap time, and opens
                // the web view only when a non-empty result comes back.
                mProductModel.getProtocol(mBorrowCount.getText().toString(), new DataListener<String>() {
                    @Override
                    protected void onDataCallback(Response<String> rawResult, String data) {
                        if(!TextUtils.isEmpty(data))
                            WebViewActivity.launcherH5(BorrowDetailActivity.this,data);
                    }
                });
            }
        };
        // Characters from index 4 to the end, the bracketed contract title, get both spans; the
        // LinkMovementMethod set below is what lets the click span receive taps.
        ssb.setSpan(strColorSpan, 4, protocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(protocolClicked, 4, protocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mProtocol.setText(ssb);
        mProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        mAdapter.setOnSelectedChangedListener(new BorrowMoneyAdapter.OnSelectChangedListener() {
            @Override
            public void selected(int position) {
                // Runs for every selection, including the programmatic one made after the product
                // info loads.
                final String borrowMoney=mAdapter.getItemAtPosition(position);
                mBorrowCount.setText(borrowMoney);
                mOrderModel.getLoanExtensionInfo(borrowMoney, new DataListener<ResponseLoanExtension>() {
                    @Override
                    protected void onDataCallback(Response<ResponseLoanExtension> rawResult, ResponseLoanExtension data) {
                        // Net amount is amount minus service fee minus fee, printed with at most
                        // two decimals and no trailing zeros, e.g. 1000 - 50 - 30.5 gives 919.5
                        // and 1000 - 50 - 50 gives 900. The overdue field is overwritten here with
                        // overdueAmt, replacing the rate text set from product info.
                        float money=Float.parseFloat(borrowMoney);
                        float serviceFee=Float.parseFloat(data.serviceFee);
                        float feeAmount=Float.parseFloat(data.feeAmount);
                        DecimalFormat df = new DecimalFormat("##.##");
                        mRepayCount.setText(borrowMoney);
                        mPunishDayPrice.setText(data.overdueAmt);
                        mRealBorrowPrice.setText(df.format(money-serviceFee-feeAmount));
                    }
                });
            }
        });
        mProductModel.getProductInfo(new DataListener<ResponseProductInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseProductInfo> rawResult, ResponseProductInfo data) {
                List<String> borrowList = new ArrayList<>();
                // Two empty entries at each end pad the list, so real amounts run from index 2 to
                // size - 3, the positions used by the adapter's default selection and by the post
                // below.
                borrowList.add("");
                borrowList.add("");
                // Steps by 100 from the minimum and clamps an overshoot to the maximum, so the
                // list ends at the maximum: min 500, max 1250 gives 500 to 1200, then 1300 is
                // clamped to 1250, f becomes 1350 and the loop ends. When the range is a multiple
                // of 100 the maximum is reached exactly and not repeated.
                for(float f=data.productMinAmt;f<data.productMaxAmt+100;f+=100){
                    if(f>data.productMaxAmt) f=data.productMaxAmt;
                    borrowList.add(String.valueOf((int) f));
                }
                borrowList.add("");
                borrowList.add("");
                mAdapter.setData(borrowList);

                mPunishDayPrice.setText(String.format(Locale.getDefault(), "%s/天", data.overdueRate));
                // Shows the maximum amount and the term until a selection replaces the amount; the
                // term text ends in 天, which commit strips off.
                mBorrowCount.setText(String.format(Locale.getDefault(), "%d", Math.round(data.productMaxAmt)));
                mRepayCount.setText(String.format(Locale.getDefault(), "%d", Math.round(data.productMaxAmt)));
                mBorrowDateLimit.setText(String.format(Locale.getDefault(), "%d天", data.productPeriod));

                // Posted so it runs after layout, when getWidth returns the real width that row
                // sizing needs; it then scrolls to and selects index size - 3, the maximum amount,
                // which fires the selection listener and its fee lookup.
                mBorrowList.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setListWidth(mBorrowList.getWidth());
                        mBorrowList.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 3);
                        mAdapter.setSelectedPosition(mAdapter.getItemCount() - 3);
                    }
                });

            }
        });
    }

    @Override
    public boolean isLightingBar() {
        return false;
    }

    @Bind(R.id.next)
    private void commit(){
        // The dialog opens only when the contract box is checked, the amount text is not "0" and
        // the term text is not empty; the middle case does nothing.
        if(!mProtocolCheckBox.isChecked()){
            N.showLong("请先同意借款合同");
        }else if("0".equals(mBorrowCount.getText().toString())||TextUtils.isEmpty(mBorrowDateLimit.getText().toString())){
        }else{
            // Drops the last character, the 天 unit, so "7天" becomes "7"; this depends on the term
            // format set from product info.
            String limitDate=mBorrowDateLimit.getText().toString().substring(0,mBorrowDateLimit.getText().toString().length()-1);
            if(mDialog==null){
                mDialog=BorrowDetailDialog.getInstance(mBorrowCount.getText().toString(),limitDate);
            }else{
                mDialog.setInitData(mBorrowCount.getText().toString(),limitDate);
            }
            mDialog.show(getSupportFragmentManager(),"borrowDetailInfo");
        }
    }
}
