/*
 * Shows a dialog that quotes the fee and period for extending the current loan and, on
 * confirmation, asks the server to extend it. The caller sets the amount and order id through
 * setBorrowCount, onCreate reads them back, and onCreateDialog loads the quote and wires the three
 * buttons. Confirming runs requestLoanExtension. If that fails with IllegalStateException
 * "030022", pollingLoanStatus re-reads the order every second for up to ten seconds. Every ending
 * path posts EventBorrowStatusChanged, except a plain extension error, and closes the dialog.
 */
package com.obreno.xiyangyang.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fastlib.app.EventObserver;
import com.fastlib.app.module.FastActivity;
import com.fastlib.net.Request;
import com.fastlib.utils.DensityUtils;
import com.fastlib.utils.N;
import com.fastlib.utils.ScreenUtils;
import com.fastlib.utils.Utils;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.common.AppListener;
import com.obreno.xiyangyang.common.DataListener;
import com.obreno.xiyangyang.common.model.event.EventBorrowStatusChanged;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.order.activity.PaybackSuccessActivity;
import com.obreno.xiyangyang.order.model.OrderInterface_G;
import com.obreno.xiyangyang.order.model.response.ResponseBorrowInfo;
import com.obreno.xiyangyang.order.model.response.ResponseLoanExtension;

import java.util.Locale;

public class LoanExtensionDialog extends DialogFragment {
    public final static String ARG_STR_BORROW_COUNT="borrowCount";
    public final static String ARG_STR_ORDER_ID="orderId";
    private OrderInterface_G mOrderModel=new OrderInterface_G();
    private String mBorrowCount;
    private String mOrderId;
    /**
     * Start time in milliseconds of the current polling window, stamped when the extension request
     * fails and compared against 10000 in pollingLoanStatus.
     */
    private long mWatchDog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come only from the arguments bundle, so setBorrowCount must run before the
        // fragment is created; without it getArguments() returns null here.
        mBorrowCount=getArguments().getString(ARG_STR_BORROW_COUNT);
        mOrderId=getArguments().getString(ARG_STR_ORDER_ID);
    }

    /**
     * Call this before show and never on an added fragment; RepayActivity checks isAdded first.
     * Keeping the values in arguments lets them survive fragment recreation.
     */
    public void setBorrowCount(String count,String orderId){
        Bundle bundle=new Bundle();
        bundle.putString(ARG_STR_BORROW_COUNT,count);
        bundle.putString(ARG_STR_ORDER_ID,orderId);
        setArguments(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Leaves a 20dp margin on each side, e.g. a 1080px screen at density 3 gives 1080 - 60*2 =
        // 960px.
        int width=ScreenUtils.getScreenWidth()-DensityUtils.dp2px(getContext(),20)*2;

        Window window=getDialog().getWindow();
        window.setLayout(width,window.getAttributes().height);
        // The transparent window background lets the inflated layout's own background show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView= LayoutInflater.from(getContext()).inflate(R.layout.dialog_loan_extension,null);
        final TextView extensionCount=dialogView.findViewById(R.id.extensionCount);
        final TextView extensionFee=dialogView.findViewById(R.id.extensionFee);
        final TextView extensionTimeLimit=dialogView.findViewById(R.id.extensionTimeLimit);
        // The amount is truncated to a whole number before the quote request, e.g. "1000.50"
        // becomes 1000 and is sent as "1000".
        mOrderModel.getLoanExtensionInfo(String.valueOf((int)Float.parseFloat(mBorrowCount)), new DataListener<ResponseLoanExtension>() {
            @Override
            protected void onDataCallback(Response<ResponseLoanExtension> rawResult, ResponseLoanExtension data) {
                // The view's resources still answer when the dialog was closed before this reply.
                int primaryTextColor=extensionCount.getResources().getColor(R.color.textPrimary);
                String countStr=String.format(Locale.getDefault(),"%s元",mBorrowCount);
                // The colored span runs from 0 to the number's length plus one, so it covers the
                // number and its one-character unit, e.g. bounds 0 and 4 for "500元".
                extensionCount.setText(Utils.getTextSomeOtherColor(0,mBorrowCount.length()+1,countStr,primaryTextColor));
                // An empty or null field from the server shows the failure text instead of a bare
                // unit.
                if(!TextUtils.isEmpty(data.renewalAmount)) {
                    String feeText=String.format(Locale.getDefault(),"%s元",data.renewalAmount);
                    extensionFee.setText(Utils.getTextSomeOtherColor(0,data.renewalAmount.length()+1,feeText,primaryTextColor));
                }else extensionFee.setText("查询失败");
                if(!TextUtils.isEmpty(data.loanPeriod)) {
                    String limitText=String.format(Locale.getDefault(),"%s天",data.loanPeriod);
                    extensionTimeLimit.setText(Utils.getTextSomeOtherColor(0,data.loanPeriod.length()+1,limitText,primaryTextColor));
                }else extensionTimeLimit.setText("查询失败");
            }
        });
        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        dialogView.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored while no order id has been set.
                if(mOrderId!=null){
                    requestLoanExtension();
                }
            }
        });
        return new AlertDialog.Builder(getContext()).setView(dialogView).create();
    }

    private void requestLoanExtension(){
        int borrowCount=0;
        try{
            // An unparsable amount leaves borrowCount at 0, so "0" is sent.
            borrowCount=(int)Float.parseFloat(mBorrowCount);
        }catch(NumberFormatException ex){}
        // The loading indicator appears only when the host is a FastActivity, and every ending
        // path below hides it again under the same check.
        if(getActivity() instanceof FastActivity)((FastActivity)getActivity()).loading();
        mOrderModel.loanExtension(mOrderId, String.valueOf(borrowCount), new AppListener<String>() {
            @Override
            public void onSuccess(Response<String> rawResult, String result) {
                Intent intent=new Intent(getContext(),PaybackSuccessActivity.class);
                // Type 2 makes PaybackSuccessActivity show the extension-success texts.
                intent.putExtra(PaybackSuccessActivity.ARG_INT_TYPE,2);
                startActivity(intent);
                // RepayActivity listens for this event and reloads the loan info.
                EventObserver.getInstance().sendEvent(getContext(),new EventBorrowStatusChanged());//延期成功后，借款状态变更
                dismissAllowingStateLoss();
                if(getActivity() instanceof FastActivity)((FastActivity)getActivity()).dismissLoading();
            }

            @Override
            public void error(Request r, Exception e) {
                // Stamped before the branch so a later poll measures its ten seconds from this
                // failure.
                mWatchDog=System.currentTimeMillis();
                if(e instanceof IllegalStateException){
                    // Only this exact message code starts polling; any other error goes to the
                    // listener's default handling, and the dialog stays open.
                    if("030022".equals(e.getMessage())){
                        //延期服务处理中
                        pollingLoanStatus();
                    }else {
                        super.error(r, e);
                        if(getActivity() instanceof FastActivity)((FastActivity)getActivity()).dismissLoading();
                    }
                }else {
                    super.error(r, e);
                    if(getActivity() instanceof FastActivity)((FastActivity)getActivity()).dismissLoading();
                }
            }

        });
    }

    /**
     * The order id string must parse as a long here. Status "5" is handled as success, "9" keeps
     * polling and any other status as failure. The loading indicator stays up until one of these
     * endings.
     */
    private void pollingLoanStatus(){
        mOrderModel.getOrderInfo(Long.parseLong(mOrderId), new DataListener<ResponseBorrowInfo>() {
            @Override
            protected void onDataCallback(Response<ResponseBorrowInfo> rawResult, ResponseBorrowInfo data) {
                if("5".equals(data.status)){
                    Intent intent=new Intent(getContext(),PaybackSuccessActivity.class);
                    intent.putExtra(PaybackSuccessActivity.ARG_INT_TYPE,2);
                    startActivity(intent);
                    EventObserver.getInstance().sendEvent(getContext(),new EventBorrowStatusChanged());//延期成功后，借款状态变更
                    if(getActivity() instanceof FastActivity) ((FastActivity)getActivity()).dismissLoading();
                    dismissAllowingStateLoss();
                }else if("9".equals(data.status)){
                    if(System.currentTimeMillis()-mWatchDog<10000){
                        // The Handler binds to the looper of the thread running this callback.
                        // Because every recheck comes at least a second after the last, at most
                        // ten rechecks are scheduled before the 10000ms check fails.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollingLoanStatus();
                            }
                        }, 1000);
                    }else {
                        // After the timeout the dialog closes without a result. The event still
                        // makes listeners refresh, so they can show the current state.
                        N.showLong("展期处理中，请稍后查看");
                        EventObserver.getInstance().sendEvent(getContext(),new EventBorrowStatusChanged());
                        if(getActivity() instanceof FastActivity) ((FastActivity)getActivity()).dismissLoading();
                        dismissAllowingStateLoss();
                    }
                }else {
                    N.showLong("展期失败");
                    EventObserver.getInstance().sendEvent(getContext(),new EventBorrowStatusChanged());
                    if(getActivity() instanceof FastActivity) ((FastActivity)getActivity()).dismissLoading();
                    dismissAllowingStateLoss();
                }

            }

            @Override
            public void error(Request r, Exception e) {
                // A failed status request ends polling at once, with the same refresh and close as
                // a failed extension.
                super.error(r, e);
                EventObserver.getInstance().sendEvent(getContext(),new EventBorrowStatusChanged());
                if(getActivity() instanceof FastActivity) ((FastActivity)getActivity()).dismissLoading();
                dismissAllowingStateLoss();
            }
        });
    }

}
