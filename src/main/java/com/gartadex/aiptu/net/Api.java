/*
 * Backend client: each request method hands LibApi.post a path relative to server_url, the class
 * to parse the answer into, the callback, and alternating name and value strings. loginActivity
 * gives the base class LoginActivity, and baseUrl reads the address from the resources on each
 * call.
 */
package com.gartadex.aiptu.net;

import android.app.Activity;
import android.content.Context;

import com.gartadex.aiptu.R;
import com.gartadex.aiptu.activitys.login.LoginActivity;
import com.gartadex.aiptu.beans.MineDataBean;
import com.gartadex.aiptu.beans.PlayBean;
import com.gartadex.aiptu.beans.PlayDetailBean;
import com.gartadex.aiptu.beans.SwitchBean;
import com.gartadex.lib_base.funinterfaces.IBaseRequestImp;
import com.gartadex.lib_base.net.BaseBack;
import com.gartadex.lib_base.net.LibApi;

/**
 * The app's backend calls; its address is the string resource server_url.
 */
public class Api extends LibApi {

    public Api(Context context) {
        super(context);
    }

    @Override
    protected String baseUrl() {
        return context.getString(R.string.server_url);
    }

    @Override
    protected Class<? extends Activity> loginActivity() {
        return LoginActivity.class;
    }

    /** data is the device id when that device holds VIP, empty otherwise. */
    public void getAllVip(String blueId, IBaseRequestImp<BaseBack> callback) {
        post("vip/all", BaseBack.class, callback, "device", blueId);
    }

    public void mineData(IBaseRequestImp<MineDataBean> callback) {
        post("mine/data", MineDataBean.class, callback);
    }

    public void editMineData(String nickname, String introduction, IBaseRequestImp<BaseBack> callback) {
        // Two pairs: nickname, then introduction, each name followed by its value.
        post("mine/edit", BaseBack.class, callback, "nickname", nickname, "introduction", introduction);
    }

    public void playList(int page, IBaseRequestImp<PlayBean> callback) {
        // The page number is turned into a string because every parameter value is passed as text.
        post("play/list", PlayBean.class, callback, "page", String.valueOf(page));
    }

    public void playDetail(String id, IBaseRequestImp<PlayDetailBean> callback) {
        post("play/detail", PlayDetailBean.class, callback, "id", id);
    }

    /** data is the token of the account. */
    public void login(String account, String password, IBaseRequestImp<BaseBack> callback) {
        // The values go out as given; callers trim only the account.
        post("user/login", BaseBack.class, callback, "account", account, "password", password);
    }

    public void feedback(String content, IBaseRequestImp<BaseBack> callback) {
        post("feedback", BaseBack.class, callback, "content", content);
    }

    public void switches(IBaseRequestImp<SwitchBean> callback) {
        // No parameters; the answer fills SwitchBean's version and command.
        post("app/switch", SwitchBean.class, callback);
    }
}
