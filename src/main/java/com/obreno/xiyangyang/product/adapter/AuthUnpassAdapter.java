/*
 * Shows advertised merchants as rows of title, slogan and cover image. requestData passes the
 * model a listener and, when the merchant list arrives, hands it to setData, so the rows follow
 * whatever the latest response returned. Nothing loads until requestData is called, and each row
 * reads its three fields straight from the merchant object.
 */
package com.obreno.xiyangyang.product.adapter;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;
import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.product.model.ProductInterface_G;
import com.obreno.xiyangyang.product.model.response.ResponseAdvertisingMerchant;

import java.util.List;

@ContentView(R.layout.item_auth_unpass)
public class AuthUnpassAdapter extends BaseRecyAdapter<ResponseAdvertisingMerchant>{
    @Override
    public void binding(int position, ResponseAdvertisingMerchant data, CommonViewHolder holder) {
        holder.setText(R.id.title,data.name);
        holder.setText(R.id.description,data.slogan);
        holder.setImage(R.id.cover,data.image);
    }

    /**
     * Fills the rows with the merchant list that model fetches.
     */
    public void requestData(ProductInterface_G model){
        model.getAdvertisingMerchant(new SimpleListener<List<ResponseAdvertisingMerchant>>() {
            @Override
            public void onResponseListener(Request r, List<ResponseAdvertisingMerchant> result) {
                setData(result);
            }
        });
    }
}
