/*
 * Shows the current loan with its total, due date, status and late fee, and offers repayment and
 * extension. Repayment is confirmed in a dialog. If it fails with IllegalStateException "030002",
 * repayPolling re-reads the order every second for up to POLLING_TIMEOUT. The extension button
 * opens LoanExtensionDialog only after the advertising config has allowed it. Any
 * EventBorrowStatusChanged, including the one the dialog posts, reloads the loan info.
 */
package com.obreno.xiyangyang.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.annotation.Event;
import com.fastlib.app.FastDialog;
import com.fastlib.net.Request;
import com.fastlib.utils.N;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.account.UserManager;
import com.obreno.xiyangyang.app.TitleActivity;
import com.obreno.xiyangyang.common.AppListener;
import com.obreno.xiyangyang.common.DataListener;
import com.obreno.xiyangyang.common.ResponseWrapperException;
import com.obreno.xiyangyang.common.model.event.EventBorrowStatusChanged;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.order.LoanExtensionDialog;
import com.obreno.xiyangyang.order.model.OrderInterface_G;
import com.obreno.xiyangyang.order.model.response.ResponseBorrowInfo;
import com.obreno.xiyangyang.product.adapter.AuthUnpassAdapter;
import com.obreno.xiyangyang.product.model.ProductInterface_G;
import com.obreno.xiyangyang.product.model.response.ResponseAdvertisingConfig;

@ContentView(R.layout.frag_repay)
public class RepayActivity extends TitleActivity{
    @Bind(R.id.emptyView)
    View mEmptyView;
    @Bind(R.id.borrowMoney)
    TextView mBorrowMoney;
    @Bind(R.id.repayDate)
    TextView mRepayDate;
    @Bind(R.id.punishPrice)
    TextView mPunishPrice;
    @Bind(R.id.status)
    TextView mStatus;
    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.extension)
    View mLoanExtension;//展期按钮
    @Bind(R.id.repayLayout)
    View mRepayLayout;

    /**
     * Kept across taps so the isAdded check can stop a second show while the dialog is open.
     */
    LoanExtensionDialog mLoanExtensionDialog;
    /**
     * Filled from loanAmt and sent as the repayment amount. The dialog and the confirmation text
     * use the displayed totalAmount instead.
     */
    String mBorrowCountStr;//借款金额

    long mWatchDog;//轮询监督狗
    final long POLLING_TIMEOUT=10000;//轮询超时时间
    OrderInterface_G mOrderModel=new OrderInterface_G();
    ProductInterface_G mProductModel=new ProductInterface_G();
    /**
     * Stays -1 until loan info loads, and is passed to repayment and extension as it is.
     */
    long mOrderId=-1;

    /**
     * 如果存在订单则进入本页面，如果在审核中则到审核页面
     * */
    public static void startRepay(final Context context){
        // The loaded data is dropped here, since the activity reloads it in init. A
        // ResponseWrapperException still opens the page, and IllegalStateException "000140" opens
        // AuditingActivity. Any other error opens nothing after the default handling.
        final OrderInterface_G orderModel=new OrderInterface_G();
        orderModel.getCurrBorrowInfo(new DataListener<ResponseBorrowInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseBorrowInfo> rawResult, ResponseBorrowInfo data) {
                context.startActivity(new Intent(context, RepayActivity.class));
            }

            @Override
            public void error(Request r, Exception e) {
                super.error(r, e);
                if(e instanceof ResponseWrapperException) context.startActivity(new Intent(context, RepayActivity.class));
                else if(e instanceof IllegalStateException){
                    if("000140".equals(e.getMessage())) context.startActivity(new Intent(context, AuditingActivity.class));
                }
            }
        });
    }

    @Override
    public void init() {
        // The three requests run independently, so their replies may arrive in any order.
        requestLoanInfo();
        requestConfig();
        AuthUnpassAdapter adapter=new AuthUnpassAdapter();
        mList.setAdapter(adapter);
        adapter.requestData(mProductModel);
    }

    @Event
    private void eBorrowStatusChanged(EventBorrowStatusChanged event){
        requestLoanInfo();
    }

    private void requestLoanInfo(){
        mOrderModel.getCurrBorrowInfo(new DataListener<ResponseBorrowInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseBorrowInfo> rawResult, ResponseBorrowInfo data) {
                mBorrowCountStr=data.loanAmt;
                mOrderId=data.orderId;
                mBorrowMoney.setText(data.totalAmount);
                mRepayDate.setText(data.repaymentTime);
                mStatus.setText(data.status);
                mPunishPrice.setText(data.overdueAmt);//滞纳金

                // The loan block and the empty view are always switched as a pair, so exactly one
                // of them is visible.
                mRepayLayout.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }

            @Override
            public void error(Request r, Exception e) {
                super.error(r, e);
                mRepayLayout.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void requestConfig(){
        // renewalStatus 0 hides the button. Any other value tags it true, which is the flag
        // extension() checks.
        mProductModel.genGetAdvertisingConfigRequest(UserManager.getInstance().getUser().owner, new DataListener<ResponseAdvertisingConfig>() {
            @Override
            protected void onDataCallback(Response<ResponseAdvertisingConfig> rawResult, ResponseAdvertisingConfig data) {
                //是否允许展期
                if(data.renewalStatus==0){
                    mLoanExtension.setVisibility(View.GONE);
                }else {
                    mLoanExtension.setTag(true);
                }
            }
        }).setHadRootAddress(true).start();
    }

    @Bind(R.id.extension)
    private void extension(){
        // A missing or false tag means the config has not arrived, so the config is requested
        // again instead of opening the dialog.
        if(mLoanExtension.getTag()!=null&&(boolean)mLoanExtension.getTag()){
            String borrowCount=mBorrowMoney.getText().toString();
            // The text is empty until loan info loads, and the tap does nothing then.
            if(!TextUtils.isEmpty(borrowCount)){
                if(mLoanExtensionDialog==null)
                    mLoanExtensionDialog=new LoanExtensionDialog();
                if(!mLoanExtensionDialog.isAdded()){
                    mLoanExtensionDialog.setBorrowCount(borrowCount,Long.toString(mOrderId));
                    mLoanExtensionDialog.show(getSupportFragmentManager(),"loanExtension");
                }
            }
        }else{
            requestConfig();
        }
    }

    @Bind(R.id.repay)
    private void repay(){
        // The displayed total goes only into the message, while mBorrowCountStr is what gets sent.
        String repayCountStr=mBorrowMoney.getText().toString();
        if(!TextUtils.isEmpty(repayCountStr)){
            FastDialog.showMessageDialog(String.format("确定还款%s元吗？",repayCountStr),true)
                    .setTitle("确认还款")
                    .show(getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which){
                            loading();
                            mOrderModel.genRepayRequest(mOrderId, mBorrowCountStr, new AppListener<String>() {

                                @Override
                                public void onSuccess(Response<String> rawResult, String result) {
                                    dismissLoading();
                                    Intent intent=new Intent(RepayActivity.this,PaybackSuccessActivity.class);
                                    intent.putExtra(PaybackSuccessActivity.ARG_INT_TYPE,1);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void error(Request r, Exception e) {
                                    // Stamped on every failure, so the polling window starts from
                                    // this reply.
                                    mWatchDog=System.currentTimeMillis();
                                    if(e instanceof IllegalStateException){
                                        // Only this message code starts polling. Other failures
                                        // hide loading and use the default error handling.
                                        if("030002".equals(e.getMessage())){
                                            repayPolling();
                                        }else {
                                            dismissLoading();
                                            super.error(r, e);
                                        }
                                    }else {
                                        dismissLoading();
                                        super.error(r, e);
                                    }
                                }

                            }).start();
                        }
                    });
        }
    }

    /**
     * Status "5" counts as repaid, "12" keeps polling and any other value as failure. A request
     * error ends polling, and every ending reloads the loan info except success, which leaves the
     * page.
     */
    private void repayPolling(){
        mOrderModel.getOrderInfo(mOrderId, new DataListener<ResponseBorrowInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseBorrowInfo> rawResult, ResponseBorrowInfo data) {
                if("5".equals(data.status)){
                    dismissLoading();
                    Intent intent=new Intent(RepayActivity.this,PaybackSuccessActivity.class);
                    intent.putExtra(PaybackSuccessActivity.ARG_INT_TYPE,1);
                    startActivity(intent);
                    finish();
                }else if("12".equals(data.status)){
                    if(System.currentTimeMillis()-mWatchDog<POLLING_TIMEOUT){
                        // Posting on a view runs the retry on the UI thread. With at least 1000ms
                        // between checks, at most ten retries happen in the 10000ms window.
                        mBorrowMoney.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                repayPolling();
                            }
                        },1000);
                    }else {
                        // On timeout the screen stays open and reloads the loan info, so the
                        // status shown reflects whatever the server reports next.
                        dismissLoading();
                        requestLoanInfo();
                        N.showLong("还款处理中，请稍后查看");
                    }
                }else {
                    N.showLong("还款失败");
                    dismissLoading();
                    requestLoanInfo();
                }
            }

            @Override
            public void error(Request r, Exception e) {
                super.error(r, e);
                requestLoanInfo();
                dismissLoading();
            }
        });
    }
}
