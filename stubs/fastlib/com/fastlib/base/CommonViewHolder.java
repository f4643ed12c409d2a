// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public View getConvertView() {
        return itemView;
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setImage(int id, String url) {
        Glide.with(itemView.getContext()).load(url).into((ImageView) getView(id));
    }
}
