package com.obreno.xiyangyang.product.model.response;

/**
 * One merchant entry with name, slogan and image, all strings.
 */
public class ResponseAdvertisingMerchant {
    public String name;
    public String slogan;
    public String image;
}
