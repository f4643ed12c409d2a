/*
 * Real-name verification form: name and ID number are trimmed and must both be non-empty before
 * the verify request is posted. Success shows a toast and closes the page. On error the parent
 * listener shows the message first, and when the server returned a non-success code the
 * verification-failure page opens with its credit flag set, leaving this page open behind it.
 */
package com.obreno.xiyangyang.account.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.net.Request;
import com.fastlib.utils.N;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.account.model.AccountInterface_G;
import com.obreno.xiyangyang.app.TitleActivity;
import com.obreno.xiyangyang.common.AppListener;
import com.obreno.xiyangyang.common.activity.VerifyFailActivity;
import com.obreno.xiyangyang.common.model.response.Response;

/**
 * 认证中心
 */
@ContentView(R.layout.act_verify_center)
public class VerifyCenterActivity extends TitleActivity {
    @Bind(R.id.name)
    EditText mName;
    @Bind(R.id.idCard)
    EditText mIdCard;
    AccountInterface_G mAccountModel = new AccountInterface_G();

    @Override
    public void init() {
    }

    @Bind(R.id.commit)
    private void commit() {
        String name = mName.getText().toString().trim();
        String idCard = mIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            N.showShort("请输入姓名和身份证号");
            return;
        }
        loading();
        mAccountModel.verify(name, idCard, new AppListener<String>() {
            @Override
            public void onSuccess(Response<String> rawResult, String data) {
                dismissLoading();
                N.showShort("认证成功");
                finish();
            }

            @Override
            public void error(Request r, Exception e) {
                dismissLoading();
                super.error(r, e);
                // 服务器拒绝认证时进入认证失败页
                if (mErrorCode != null) {
                    // Each commit creates a new listener, so mErrorCode is non-null only when this
                    // request's reply carried a non-success code; network failures and replies
                    // without a code skip the failure page.
                    Intent intent = new Intent(VerifyCenterActivity.this, VerifyFailActivity.class);
                    intent.putExtra(VerifyFailActivity.ARG_BOOL_CREDIT_OPEN, true);
                    startActivity(intent);
                }
            }
        });
    }
}
