/*
 * Login screen: the login button reads the account and password boxes, rejects either one being
 * empty, and calls user/login. The callback stores the returned data string as the token under
 * "apptoken"/"apptoken_key", shows a toast and closes the screen.
 */
package com.gartadex.aiptu.activitys.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.activitys.BaseActivity;
import com.gartadex.aiptu.net.Api;
import com.gartadex.lib_base.utils.SPUtil;
import com.gartadex.lib_base.utils.ToastUtil;

/** Signs in with an account and password; the backend's token is stored and the screen closes. */
public class LoginActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_login_layout;
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public Api onApiCreate() {
        // Redirect is switched off for this screen's requests, the same setting App uses for its
        // startup request.
        Api api = new Api(mContext);
        api.setRedirect(false);
        return api;
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        findViewById(R.id.backClick).setOnClickListener(v -> finish());
        findViewById(R.id.loginClick).setOnClickListener(v -> {
            String account = ((EditText) findViewById(R.id.accountEt)).getText().toString().trim();
            // The account is trimmed but the password is not, so any spaces in a password are kept
            // and sent.
            String password = ((EditText) findViewById(R.id.passwordEt)).getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastUtil.showShort(mContext, "请输入账号和密码");
                return;
            }
            api.login(account, password, data -> {
                // Overwrites any token stored by an earlier login.
                SPUtil.save(mContext, "apptoken", "apptoken_key", data.getData());
                ToastUtil.showShort(mContext, "登录成功");
                finish();
            });
        });
    }
}
