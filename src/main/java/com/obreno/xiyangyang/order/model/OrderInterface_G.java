/*
 * Order requests, all POSTs: current loan, order details, repayment, fee quote, extension and
 * history. Methods named gen return the Request unstarted, so the caller can start it or hand it
 * on; the others start it at once. Long order ids are sent as decimal strings.
 */
package com.obreno.xiyangyang.order.model;

import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.order.model.response.ResponseBorrowInfo;
import com.obreno.xiyangyang.order.model.response.ResponseLoanExtension;

/**
 * 订单模块接口
 */
public class OrderInterface_G {

    /**
     * 当前借款，没有借款时data为null
     */
    public void getCurrBorrowInfo(final Listener<Response<ResponseBorrowInfo>, Object, Object> listener) {
        // Callers that use DataListener would see the no-loan case as an error, since data is null
        // then.
        new Request("post", "loan/getCurrBorrowInfo").setListener(listener).start();
    }

    public void getOrderInfo(long orderId, final Listener<Response<ResponseBorrowInfo>, Object, Object> listener) {
        new Request("post", "loan/getOrderInfo").setListener(listener).put("orderId", Long.toString(orderId)).start();
    }

    /**
     * 还款
     */
    public Request genRepayRequest(long orderId, String amount, final Listener<Response<String>, Object, Object> listener) {
        // The amount stays a string and is sent as given, with no number formatting.
        return new Request("post", "loan/repay").setListener(listener).put("orderId", Long.toString(orderId)).put("amount", amount);
    }

    /**
     * 此金额的费用
     */
    public void getLoanExtensionInfo(String amount, final Listener<Response<ResponseLoanExtension>, Object, Object> listener) {
        new Request("post", "loan/getLoanExtensionInfo").setListener(listener).put("amount", amount).start();
    }

    /**
     * 展期
     */
    public void loanExtension(String orderId, String amount, final Listener<Response<String>, Object, Object> listener) {
        new Request("post", "loan/loanExtension").setListener(listener).put("orderId", orderId).put("amount", amount).start();
    }

    /**
     * 借款历史
     */
    public Request genGetBorrowHistoryRequest() {
        // No listener is attached here; BorrowHistoryAdapter takes the reply through its translate
        // method.
        return new Request("post", "loan/getBorrowHistory");
    }
}
