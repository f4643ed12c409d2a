/*
 * Adapter for the horizontal amount picker: each row is sized to a fifth of the list width and the
 * selected row's text is drawn white. The width must be supplied through setListWidth after
 * layout, and every selection change notifies the listener and then redraws all rows.
 */
package com.obreno.xiyangyang.product.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;
import com.obreno.xiyangyang.R;

@ContentView(R.layout.item_borrow_money)
public class BorrowMoneyAdapter extends BaseRecyAdapter<String> {
    /**
     * Zero until setListWidth is called, so rows have zero width before then; a width of 1080
     * gives 216-pixel rows.
     */
    private int mListWidth=0;
    /**
     * Defaults to 2, the first non-padding index of the list BorrowDetailActivity builds.
     */
    private int mSelectedPosition=2;
    private OnSelectChangedListener mListener;

    @Override
    public void binding(int position, String data, CommonViewHolder holder) {
        RecyclerView.LayoutParams lp=new RecyclerView.LayoutParams(mListWidth/5,ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.getConvertView().setLayoutParams(lp);
        holder.setText(R.id.text,data);
        if(position==mSelectedPosition){
            ((TextView)holder.getView(R.id.text)).setTextColor(0xffffffff);
        }else{
            ((TextView)holder.getView(R.id.text)).setTextColor(mContext.getResources().getColor(R.color.textPrimary));
        }
    }

    public void setListWidth(int width){
        mListWidth=width;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position){
        mSelectedPosition=position;
        // The listener runs before the redraw, and fires even when the position is already
        // selected.
        if(mListener!=null) mListener.selected(position);
        notifyDataSetChanged();
    }

    public void setOnSelectedChangedListener(OnSelectChangedListener listener){
        mListener=listener;
    }

    public interface OnSelectChangedListener{
        void selected(int position);
    }
}
