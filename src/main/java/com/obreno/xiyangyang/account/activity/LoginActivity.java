/*
 * Login screen: checks that both fields are filled and posts the credentials through the account
 * model. On a reply that carries user data, it stores the user, sends a logged-in event and
 * closes. The loading indicator shown before the request is dismissed on both the success and the
 * error path.
 */
package com.obreno.xiyangyang.account.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.app.EventObserver;
import com.fastlib.net.Request;
import com.fastlib.utils.N;
import com.obreno.xiyangyang.R;
import com.obreno.xiyangyang.account.UserManager;
import com.obreno.xiyangyang.account.model.AccountInterface_G;
import com.obreno.xiyangyang.account.model.response.ResponseUser;
import com.obreno.xiyangyang.app.TitleActivity;
import com.obreno.xiyangyang.common.DataListener;
import com.obreno.xiyangyang.common.model.event.EventLoginStateChanged;
import com.obreno.xiyangyang.common.model.response.Response;

/**
 * 登录
 */
@ContentView(R.layout.act_login)
public class LoginActivity extends TitleActivity {
    @Bind(R.id.phone)
    EditText mPhone;
    @Bind(R.id.password)
    EditText mPassword;
    AccountInterface_G mAccountModel = new AccountInterface_G();

    @Override
    public void init() {
    }

    @Bind(R.id.login)
    private void login() {
        // Only the phone is trimmed; the password is sent exactly as typed, spaces included.
        String phone = mPhone.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            N.showShort("请输入手机号和密码");
            return;
        }
        loading();
        mAccountModel.login(phone, password, new DataListener<ResponseUser>() {
            @Override
            protected void onDataCallback(Response<ResponseUser> rawResult, ResponseUser user) {
                dismissLoading();
                // Saved before the event is sent, so receivers that read UserManager already see
                // the new user and token.
                UserManager.getInstance().setUser(user);
                EventObserver.getInstance().sendEvent(LoginActivity.this, new EventLoginStateChanged(true));
                finish();
            }

            @Override
            public void error(Request r, Exception e) {
                dismissLoading();
                // The parent shows the server message, or the exception text when there is none.
                super.error(r, e);
            }
        });
    }
}
