/*
 * Advertising config reply holding a single integer renewal status.
 */
package com.obreno.xiyangyang.product.model.response;

public class ResponseAdvertisingConfig {
    public int renewalStatus;
}
