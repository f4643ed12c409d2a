/*
 * One loan as returned by the order requests; amounts and dates arrive as strings.
 */
package com.obreno.xiyangyang.order.model.response;

public class ResponseBorrowInfo {
    public long orderId;
    public String loanAmt;
    public String totalAmount;
    public String repaymentTime;
    public String status;
    public String overdueAmt; //滞纳金
}
