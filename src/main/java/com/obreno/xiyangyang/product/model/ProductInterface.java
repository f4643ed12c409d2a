/*
 * Declares the loan module's HTTP endpoints. Each BaseParam gives a path and a method, and
 * ProductInterface_G shows that a missing method becomes "post". The implementing class fills
 * method parameters in as request fields of the same name.
 */
package com.obreno.xiyangyang.product.model;

import com.fastlib.net.BaseParam;
import com.fastlib.net.Net;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.common.model.response.ResponseIndex;
import com.obreno.xiyangyang.product.model.response.ResponseAdvertisingConfig;
import com.obreno.xiyangyang.product.model.response.ResponseAdvertisingMerchant;
import com.obreno.xiyangyang.product.model.response.ResponseProductInfo;

import java.util.List;

/**
 * 借款模块接口
 */
@Net(customerRequest = "com.obreno.xiyangyang.product.activity.AppRequest")
public interface ProductInterface {

    /**
     * 首页信息
     */
    @BaseParam(url = "home/getHomeInfo")
    public Response<ResponseIndex> getIndex();

    /**
     * 获取banner图片
     */
    @BaseParam(url = "bannerImage",method = "get")
    public Response<List<String>> getBanner();

    /**
     * 获取进件待审核信息
     */
    @BaseParam(url="/query/getCustomerInfo")
    public Response<ResponseProductInfo> getProductInfo();

    @BaseParam(url = "query/checkUserLoanStatus",method = "get")
    public Response<String> checkUserLoanStatus();

    /**
     * Unlike the others, this returns a bare list instead of a Response wrapper. The generated
     * request also always sends type=2.
     */
    @BaseParam(url = "merchant/getMerchantList",method = "get")
    public List<ResponseAdvertisingMerchant> getAdvertisingMerchant();

    /**
     * The generated request also adds a fixed unit field next to periods and amount.
     */
    @BaseParam(url = "loan/Apply")
    public Response<String> loanApply(String periods,String amount);

    @BaseParam(url = "statics")
    public String statistical(String channel);

    /**
     * This is a full URL rather than a path relative to the other endpoints.
     */
    @BaseParam(url = "http://admin.loanapp.example/getMerchantConfig",method = "get")
    public Response<ResponseAdvertisingConfig> getAdvertisingConfig(String owner);

    @BaseParam(url = "protocol/loan_protocol",method = "get")
    public Response<String> getProtocol(String loanAmt);
}
