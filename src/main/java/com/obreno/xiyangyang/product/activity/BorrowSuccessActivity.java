/*
 * Success screen with an empty init; tapping the next button only finishes the activity, returning
 * to the screen beneath it.
 */
package com.obreno.xiyangyang.product.activity;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.app.TitleActivity;

@ContentView(R.layout.act_borrow_success)
public class BorrowSuccessActivity extends TitleActivity{
    @Override
    public void init() {

    }

    @Bind(R.id.next)
    private void commit(){
        finish();
    }
}
