package com.obreno.xiyangyang.product.adapter;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.product.model.response.ResponseAdvertisingMerchant;

@ContentView(R.layout.item_auth_unpass)
public class AuthUnpassAdapter extends BaseRecyAdapter<ResponseAdvertisingMerchant>{
    /**
     * Each row shows one merchant's name, slogan and cover image; the layout comes from the class
     * annotation.
     */
    @Override
    public void binding(int position, ResponseAdvertisingMerchant data, CommonViewHolder holder) {
        holder.setText(R.id.title,data.name);
        holder.setText(R.id.description,data.slogan);
        holder.setImage(R.id.cover,data.image);
    }
}
