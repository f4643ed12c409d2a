/*
 * Fee quote for an amount; every figure arrives as a display string.
 */
package com.obreno.xiyangyang.order.model.response;

/**
 * 借款或展期的费用
 */
public class ResponseLoanExtension {
    public String renewalAmount; //展期费用
    public String loanPeriod;
    public String serviceFee;
    public String feeAmount;
    public String overdueAmt; //每日滞纳金
}
