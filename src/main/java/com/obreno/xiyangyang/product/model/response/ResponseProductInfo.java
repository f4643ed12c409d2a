/*
 * Product bounds: minimum and maximum amount and overdue rate as floats, period as int.
 */
package com.obreno.xiyangyang.product.model.response;

public class ResponseProductInfo {
    public float productMinAmt;
    public float productMaxAmt;
    public float overdueRate;
    public int productPeriod;
}
