/*
 * Sets up the home loan screen. Once the framework calls alreadyPrepared, the fragment clears both
 * pickers' dividers, sizes the cover image to a 3:2 box and then loads its data. requestData asks
 * ProductInterface_G for the banner list asynchronously and shows only the first URL, while
 * filling the amount picker with eleven fixed steps and the term picker with a single choice. The
 * commit handler opens the borrow detail screen.
 */
package com.obreno.xiyangyang.product.fragment;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.app.module.FastFragment;
import com.fastlib.utils.ScreenUtils;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.common.DataListener;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.common.widget.CustomerNumberPicker;
import com.obreno.xiyangyang.product.activity.BorrowDetailActivity;
import com.obreno.xiyangyang.product.model.ProductInterface_G;

import java.util.List;

/**
 * 首页借款页面
 */
@ContentView(R.layout.frag_main)
public class IndexFragment extends FastFragment
{
    @Bind(R.id.borrowMoney)
    CustomerNumberPicker mBorrowMoney;
    @Bind(R.id.dateLimit)
    CustomerNumberPicker mDateLimit;
    @Bind(R.id.cover)
    ImageView mCover;
    /**
     * Built with the no-argument constructor, so no interceptor adjusts the banner request.
     */
    ProductInterface_G mProductModel=new ProductInterface_G();

    @Override
    public void alreadyPrepared() {
        // A transparent drawable hides the pickers' separator lines.
        mBorrowMoney.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mDateLimit.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        autoFitBanner();
        requestData();
    }

    private void autoFitBanner(){
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenWidth()*2/3);
        mCover.setLayoutParams(lp);
    }

    private void requestData(){
        mProductModel.getBanner(new DataListener<List<String>>() {
            @Override
            protected void onDataCallback(Response<List<String>> rawResult, List<String> strings) {
                // Only the first URL is shown. A null or empty list leaves the cover as it was.
                if(strings!=null&&!strings.isEmpty())
                    Glide.with(getContext()).load(strings.get(0)).into(mCover);
            }
        });
        String[] borrowList=new String[11];
        // The amounts run from 3000 to 8000 in steps of 500: i=0 gives 3000 and i=10 gives
        // 3000+5000=8000.
        for(int i=0;i<borrowList.length;i++) borrowList[i]=Integer.toString(3000+i*500);
        mBorrowMoney.setMinValue(0);
        // Labels are cleared before the range changes and set again afterwards, so the label array
        // and the index range match once the update ends.
        mBorrowMoney.setDisplayedValues(null);
        mBorrowMoney.setMaxValue(borrowList.length-1);
        mBorrowMoney.setDisplayedValues(borrowList);
        // With one label the range is 0..0, so the term picker only ever shows 7.
        String[] dateLimitList=new String[]{"7"};
        mDateLimit.setMinValue(0);
        mDateLimit.setDisplayedValues(null);
        mDateLimit.setMaxValue(0);
        mDateLimit.setDisplayedValues(dateLimitList);
    }

    @Bind(R.id.commit)
    private void commit(){
        BorrowDetailActivity.startBorrowDetailActivity(getContext(),getChildFragmentManager());
    }
}
