/*
 * Implements ProductInterface with asynchronous fastlib Requests. For each endpoint, a gen…Request
 * method builds the request with its method, path and fields. It lets the optional interceptor
 * adjust the request and returns it without starting it. The listener overload then replaces the
 * listener with a wrapper that first calls an empty …Callback hook and then forwards every event
 * to the caller's listener when one is given. After that it starts the request. The plain
 * interface methods pass a null listener and return null, so results only reach code through
 * listeners or overridden hooks.
 */
package com.obreno.xiyangyang.product.model;

import com.fastlib.net.GenRequestInterceptor;
import com.fastlib.net.Request;
import com.fastlib.net.listener.Listener;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.common.model.response.ResponseIndex;
import com.obreno.xiyangyang.product.model.response.ResponseAdvertisingConfig;
import com.obreno.xiyangyang.product.model.response.ResponseAdvertisingMerchant;
import com.obreno.xiyangyang.product.model.response.ResponseProductInfo;

import java.util.List;

public class ProductInterface_G implements ProductInterface {

    /**
     * Null when the no-argument constructor is used. When set, genCompleteBefore runs on every
     * request after its method, path and fields are set and before it is returned.
     */
    GenRequestInterceptor<Request> mInterceptor;

    public ProductInterface_G() {
    }

    public ProductInterface_G(GenRequestInterceptor<Request> interceptor) {
        mInterceptor=interceptor;
    }

    /**
     * Gives an unstarted request with the caller's listener attached directly. Starting it
     * yourself skips the getIndexCallback hook.
     */
    public Request genGetIndexRequest(final Listener<Response<ResponseIndex>, Object, Object> listener){
        Request r=new Request("post",  "home/getHomeInfo").setListener( listener);
        // The interceptor runs last, so any change it makes to fields or settings is not
        // overwritten here.
        if(mInterceptor!=null)mInterceptor.genCompleteBefore(r);
        return r;
    }

    /**
     * Does nothing by default. A subclass can override it to see each successful response before
     * the caller's listener does. Errors never reach it.
     */
    public void getIndexCallback(Request r, Response<ResponseIndex> t){}

    @Override
    public Response<ResponseIndex> getIndex() {
        // A null listener means only the hook sees the outcome. Nothing is returned to the
        // interface caller.
        getIndex(null);
        return null;
    }

    /**
    *首页信息
    */
    public Response<ResponseIndex> getIndex( final Listener<Response<ResponseIndex>, Object, Object> listener) {
        Request r=genGetIndexRequest(listener);
        // This replaces the listener set by genGetIndexRequest, so the hook runs even when the
        // caller passed null.
        r.setListener(new Listener<Response<ResponseIndex>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null)listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String s) {
                if(listener!=null)listener.onTranslateJson(request,s);
            }

            @Override
            public void onResponseListener(Request request, Response<ResponseIndex> t, Object rawResult, Object cookedResult) {
                // The hook is called before the caller's listener, so an override can act on the
                // response first.
                getIndexCallback(request,t);
                if(listener!=null)listener.onResponseListener(request,t,rawResult,cookedResult);
            }

            @Override
            public void onErrorListener(Request request, String s) {
                if(listener!=null)listener.onErrorListener(request,s);
            }
        });
        // The request starts only after the wrapper is installed, so all of its events pass
        // through the wrapper.
        r.start();
        // The return value is always null. The response is delivered only through the listener
        // methods above.
        return null;
    }

    public Request genGetBannerRequest(final Listener<Response<List<String>>, Object, Object> listener){
        // Sends a GET to bannerImage with no parameters.
        Request r=new Request("get",  "bannerImage").setListener( listener);
        if(mInterceptor!=null)mInterceptor.genCompleteBefore(r);
        return r;
    }

    public void getBannerCallback(Request r, Response<List<String>> t){}

    @Override
    public Response<List<String>> getBanner() {
        // The result is discarded. IndexFragment instead calls the listener overload to get the
        // URL list.
        getBanner(null);
        return null;
    }

    /**
    *获取banner图片
    */
    public Response<List<String>> getBanner( final Listener<Response<List<String>>, Object, Object> listener) {
        Request r=genGetBannerRequest(listener);
        r.setListener(new Listener<Response<List<String>>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null)listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String s) {
                if(listener!=null)listener.onTranslateJson(request,s);
            }

            @Override
            public void onResponseListener(Request request, Response<List<String>> t, Object rawResult, Object cookedResult) {
                // The hook receives the parsed list wrapper, not the raw bytes. Those go only to
                // onRawData.
                getBannerCallback(request,t);
                if(listener!=null)listener.onResponseListener(request,t,rawResult,cookedResult);
            }

            @Override
            public void onErrorListener(Request request, String s) {
                if(listener!=null)listener.onErrorListener(request,s);
            }
        });
        r.start();
        return null;
    }

    public Request genGetProductInfoRequest(final Listener<Response<ResponseProductInfo>, Object, Object> listener){
        // Sends a POST with no fields. The path keeps the leading slash as declared in the
        // interface.
        Request r=new Request("post",  "/query/getCustomerInfo").setListener( listener);
        if(mInterceptor!=null)mInterceptor.genCompleteBefore(r);
        return r;
    }

    /**
     * This is an empty hook, like the other …Callback methods.
     */
    public void getProductInfoCallback(Request r, Response<ResponseProductInfo> t){}

    @Override
    public Response<ResponseProductInfo> getProductInfo() {
        getProductInfo(null);
        return null;
    }

    /**
    *获取进件待审核信息
    */
    public Response<ResponseProductInfo> getProductInfo( final Listener<Response<ResponseProductInfo>, Object, Object> listener) {
        Request r=genGetProductInfoRequest(listener);
        r.setListener(new Listener<Response<ResponseProductInfo>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null)listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String s) {
                if(listener!=null)listener.onTranslateJson(request,s);
            }

            @Override
            public void onResponseListener(Request request, Response<ResponseProductInfo> t, Object rawResult, Object cookedResult) {
                getProductInfoCallback(request,t);
                if(listener!=null)listener.onResponseListener(request,t,rawResult,cookedResult);
            }

            @Override
            public void onErrorListener(Request request, String s) {
                if(listener!=null)listener.onErrorListener(request,s);
            }
        });
        r.start();
        return null;
    }

    public Request genCheckUserLoanStatusRequest(final Listener<Response<String>, Object, Object> listener){
        // Sends a GET to query/checkUserLoanStatus with no fields.
        Request r=new Request("get",  "query/checkUserLoanStatus").setListener( listener);
        if(mInterceptor!=null)mInterceptor.genCompleteBefore(r);
        return r;
    }

    public void checkUserLoanStatusCallback(Request r, Response<String> t){}

    @Override
    public Response<String> checkUserLoanStatus() {
        // The status string is not returned here. A caller needs the listener overload to read it.
        checkUserLoanStatus(null);
        return null;
    }

    public Response<String> checkUserLoanStatus( final Listener<Response<String>, Object, Object> listener) {
        Request r=genCheckUserLoanStatusRequest(listener);
        r.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null)listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String s) {
                if(listener!=null)listener.onTranslateJson(request,s);
            }

            @Override
            public void onResponseListener(Request request, Response<String> t, Object rawResult, Object cookedResult) {
                checkUserLoanStatusCallback(request,t);
                if(listener!=null)listener.onResponseListener(request,t,rawResult,cookedResult);
            }

            @Override
            public void onErrorListener(Request request, String s) {
                // Error text goes only to the caller's listener. The hook is not called on
                // failure.
                if(listener!=null)listener.onErrorListener(request,s);
            }
        });
        r.start();
        return null;
    }

    public Request genGetAdvertisingMerchantRequest(final Listener<List<ResponseAdvertisingMerchant>, Object, Object> listener){
        // Sends a GET with type fixed at "2" for every call. The interface method exposes no way
        // to change it.
        Request r=new Request("get",  "merchant/getMerchantList").put("type","2").setListener( listener);
        if(mInterceptor!=null)mInterceptor.genCompleteBefore(r);
        return r;
    }

    /**
     * The hook receives a bare list because this endpoint's result is not wrapped in Response.
     */
    public void getAdvertisingMerchantCallback(Request r, List<ResponseAdvertisingMerchant> t){}

    @Override
    public List<ResponseAdvertisingMerchant> getAdvertisingMerchant() {
        // The declared list result is always null here.
        getAdvertisingMerchant(null);
        return null;
    }

    public List<ResponseAdvertisingMerchant> getAdvertisingMerchant( final Listener<List<ResponseAdvertisingMerchant>, Object, Object> listener) {
        Request r=genGetAdvertisingMerchantRequest(listener);
        r.setListener(new Listener<List<ResponseAdvertisingMerchant>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null)listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String s) {
                if(listener!=null)listener.onTranslateJson(request,s);
            }

            @Override
            public void onResponseListener(Request request, List<ResponseAdvertisingMerchant> t, Object rawResult, Object cookedResult) {
                // The hook runs first, then the caller's listener gets the same list instance.
                getAdvertisingMerchantCallback(request,t);
                if(listener!=null)listener.onResponseListener(request,t,rawResult,cookedResult);
            }

            @Override
            public void onErrorListener(Request request, String s) {
                if(listener!=null)listener.onErrorListener(request,s);
            }
        });
        r.start();
        return null;
    }

    public Request genLoanApplyRequest(String periods,String amount,final Listener<Response<String>, Object, Object> listener){
        // Sends a POST with a fixed unit field plus the caller's periods and amount. Each field is
        // put before the interceptor runs, so the interceptor sees all three.
        Request r=new Request("post",  "loan/Apply").put("unit","天").setListener( listener).
                put("periods",periods).put("amount",amount);
        if(mInterceptor!=null)mInterceptor.genCompleteBefore(r);
        return r;
    }

    public void loanApplyCallback(Request r, Response<String> t){}

    @Override
    public Response<String> loanApply(String periods, String amount) {
        // The argument order is the same as in the interface: periods first, then amount.
        loanApply( periods,amount, null);
        return null;
    }

    /**
    *借款申请
    */
    public Response<String> loanApply( String periods,String amount, final Listener<Response<String>, Object, Object> listener) {
        // The listener passed to the gen method is replaced on the next line by the forwarding
        // wrapper.
        Request r=genLoanApplyRequest( periods,amount,listener);
        r.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null)listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String s) {
                if(listener!=null)listener.onTranslateJson(request,s);
            }

            @Override
            public void onResponseListener(Request request, Response<String> t, Object rawResult, Object cookedResult) {
                // loanApplyCallback runs before the caller learns the application result.
                loanApplyCallback(request,t);
                if(listener!=null)listener.onResponseListener(request,t,rawResult,cookedResult);
            }

            @Override
            public void onErrorListener(Request request, String s) {
                if(listener!=null)listener.onErrorListener(request,s);
            }
        });
        r.start();
        return null;
    }

    public Request genStatisticalRequest(String channel,final Listener<String, Object, Object> listener){
        // Sends a POST to statics with a single channel field.
        Request r=new Request("post",  "statics").setListener(listener).put("channel",channel);
        if(mInterceptor!=null)mInterceptor.genCompleteBefore(r);
        return r;
    }

    /**
     * The response here is a plain string, not a Response wrapper, unlike most endpoints.
     */
    public void statisticalCallback(Request r, String t){}

    @Override
    public String statistical(String channel) {
        // A null listener means the response only reaches statisticalCallback.
        statistical( channel, null);
        return null;
    }

    public String statistical( String channel,final Listener<String, Object, Object> listener) {
        Request r=genStatisticalRequest( channel,listener);
        r.setListener(new Listener<String, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null)listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String s) {
                if(listener!=null)listener.onTranslateJson(request,s);
            }

            @Override
            public void onResponseListener(Request request, String t, Object rawResult, Object cookedResult) {
                // The raw string result is passed to the hook and then to the listener unchanged.
                statisticalCallback(request,t);
                if(listener!=null)listener.onResponseListener(request,t,rawResult,cookedResult);
            }

            @Override
            public void onErrorListener(Request request, String s) {
                if(listener!=null)listener.onErrorListener(request,s);
            }
        });
        r.start();
        return null;
    }

    public Request genGetAdvertisingConfigRequest(String owner,final Listener<Response<ResponseAdvertisingConfig>, Object, Object> listener){
        // Sends a GET to a full URL instead of a relative path, with the owner as its only field.
        Request r=new Request("get",  "http://admin.loanapp.example/getMerchantConfig").setListener( listener).
                put("owner",owner);
        if(mInterceptor!=null)mInterceptor.genCompleteBefore(r);
        return r;
    }

    public void getAdvertisingConfigCallback(Request r, Response<ResponseAdvertisingConfig> t){}

    @Override
    public Response<ResponseAdvertisingConfig> getAdvertisingConfig(String owner) {
        // The configuration is only observable through getAdvertisingConfigCallback when no
        // listener is given.
        getAdvertisingConfig( owner,null);
        return null;
    }

    public Response<ResponseAdvertisingConfig> getAdvertisingConfig( String owner, final Listener<Response<ResponseAdvertisingConfig>, Object, Object> listener) {
        Request r=genGetAdvertisingConfigRequest( owner,listener);
        r.setListener(new Listener<Response<ResponseAdvertisingConfig>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null)listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String s) {
                if(listener!=null)listener.onTranslateJson(request,s);
            }

            @Override
            public void onResponseListener(Request request, Response<ResponseAdvertisingConfig> t, Object rawResult, Object cookedResult) {
                // The hook sees the parsed configuration wrapper before the caller does.
                getAdvertisingConfigCallback(request,t);
                if(listener!=null)listener.onResponseListener(request,t,rawResult,cookedResult);
            }

            @Override
            public void onErrorListener(Request request, String s) {
                if(listener!=null)listener.onErrorListener(request,s);
            }
        });
        r.start();
        return null;
    }

    public Request genGetProtocolRequest(String loanAmt,final Listener<Response<String>, Object, Object> listener){
        // Sends a GET with loanAmt as its only field. Callers pass the amount as a string.
        Request r=new Request("get",  "protocol/loan_protocol").setListener( listener).
                put("loanAmt",loanAmt);
        if(mInterceptor!=null)mInterceptor.genCompleteBefore(r);
        return r;
    }

    public void getProtocolCallback(Request r, Response<String> t){}

    @Override
    public Response<String> getProtocol(String loanAmt) {
        // The protocol text is not returned here. Use the listener overload to read it.
        getProtocol( loanAmt,null);
        return null;
    }

    /**
    * 获取借款协议
    */
    public Response<String> getProtocol( String loanAmt, final Listener<Response<String>, Object, Object> listener) {
        Request r=genGetProtocolRequest( loanAmt,listener);
        r.setListener(new Listener<Response<String>, Object, Object>() {
            @Override
            public void onRawData(Request request, byte[] bytes) {
                if(listener!=null)listener.onRawData(request,bytes);
            }

            @Override
            public void onTranslateJson(Request request, String s) {
                if(listener!=null)listener.onTranslateJson(request,s);
            }

            @Override
            public void onResponseListener(Request request, Response<String> t, Object rawResult, Object cookedResult) {
                // getProtocolCallback runs first, then the listener receives the same Response
                // object.
                getProtocolCallback(request,t);
                if(listener!=null)listener.onResponseListener(request,t,rawResult,cookedResult);
            }

            @Override
            public void onErrorListener(Request request, String s) {
                if(listener!=null)listener.onErrorListener(request,s);
            }
        });
        // The request starts once the wrapper is set, matching every other endpoint in this class.
        r.start();
        return null;
    }

}
