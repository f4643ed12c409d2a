/*
 * Shows the review-progress screen from its layout alone; init adds no setup.
 */
package com.obreno.xiyangyang.order.activity;

import com.fastlib.annotation.ContentView;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.app.TitleActivity;

/**
 * 审核进度展示页
 * */
@ContentView(R.layout.act_auditing)
public class AuditingActivity extends TitleActivity {
    @Override
    public void init() {

    }
}
