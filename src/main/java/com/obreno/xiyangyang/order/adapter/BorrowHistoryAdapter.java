/*
 * Recycler adapter for the borrowing history: it hands the unstarted history request to the base
 * adapter and unwraps each reply in translate. It binds loan amount, repayment date and status
 * into each row.
 */
package com.obreno.xiyangyang.order.adapter;

import com.fastlib.adapter.SingleAdapterForRecycler;
import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;
import com.fastlib.net.Request;
import com.fastlib.utils.N;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.common.AppListener;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.order.model.OrderInterface_G;
import com.obreno.xiyangyang.order.model.response.ResponseBorrowInfo;

import java.util.List;

/**
 * 借款历史列表
 */
@ContentView(R.layout.item_borrow_history)
public class BorrowHistoryAdapter extends SingleAdapterForRecycler<ResponseBorrowInfo, Response<List<ResponseBorrowInfo>>> {
    OrderInterface_G mOrderModel = new OrderInterface_G();

    @Override
    public Request generateRequest() {
        return mOrderModel.genGetBorrowHistoryRequest();
    }

    @Override
    public List<ResponseBorrowInfo> translate(Response<List<ResponseBorrowInfo>> result) {
        // A non-success code only shows the server message; data is returned either way, so the
        // rows come from whatever list the reply carries, possibly null.
        if (!AppListener.SUCCESS.equals(result.code)) N.showShort(result.msg);
        return result.data;
    }

    @Override
    public void binding(int position, ResponseBorrowInfo data, CommonViewHolder holder) {
        holder.setText(R.id.borrowMoney, data.loanAmt);
        holder.setText(R.id.repayDate, data.repaymentTime);
        holder.setText(R.id.status, data.status);
    }
}
