/*
 * Loan confirmation dialog showing the amount in yuan and the period in days, both taken from its
 * arguments. Cancel only closes it. Commit posts the loan application and, on success, opens the
 * borrow-success page, sends a borrow-status event and closes. A failure falls to AppListener's
 * default toast and leaves the dialog open, so another tap sends a new application.
 */
package com.obreno.xiyangyang.product;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fastlib.app.EventObserver;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.common.AppListener;
import com.obreno.xiyangyang.common.model.event.EventBorrowStatusChanged;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.product.activity.BorrowSuccessActivity;
import com.obreno.xiyangyang.product.model.ProductInterface_G;

/**
 * 借款确认
 */
public class BorrowDetailDialog extends DialogFragment {
    public final static String ARG_STR_AMOUNT = "amount";
    public final static String ARG_STR_PERIOD = "period";
    private ProductInterface_G mProductModel = new ProductInterface_G();

    /**
     * Arguments are set through setInitData, so they live in the bundle and survive recreation.
     */
    public static BorrowDetailDialog getInstance(String amount, String period) {
        BorrowDetailDialog dialog = new BorrowDetailDialog();
        dialog.setInitData(amount, period);
        return dialog;
    }

    /**
     * Replaces the whole arguments bundle, so both values must be passed together.
     */
    public void setInitData(String amount, String period) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_STR_AMOUNT, amount);
        bundle.putString(ARG_STR_PERIOD, period);
        setArguments(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String amount = getArguments().getString(ARG_STR_AMOUNT);
        final String period = getArguments().getString(ARG_STR_PERIOD);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_borrow_detail, null);
        ((TextView) view.findViewById(R.id.borrowCount)).setText(amount + "元");
        ((TextView) view.findViewById(R.id.borrowDateLimit)).setText(period + "天");
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            // The tapped view is kept final so the reply callback can still reach its context.
            @Override
            public void onClick(final View v) {
                mProductModel.loanApply(period, amount, new AppListener<String>() {
                    @Override
                    public void onSuccess(Response<String> rawResult, String data) {
                        // The view's activity still starts the page when the dialog was closed first.
                        v.getContext().startActivity(new Intent(v.getContext(), BorrowSuccessActivity.class));
                        EventObserver.getInstance().sendEvent(v.getContext(), new EventBorrowStatusChanged());
                        // Dismissal comes last and allows state loss, since the reply may arrive
                        // after the host activity has saved its state.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
        return new AlertDialog.Builder(getContext()).setView(view).create();
    }
}
