package com.gartadex.aiptu;

import android.app.Application;
import android.text.TextUtils;

import com.gartadex.aiptu.net.Api;
import com.gartadex.aiptu.utils.ServerJudge;
import com.gartadex.lib_base.utils.SPUtil;

/**
 * The start: a first run stores "0" under "one" so the policy dialog shows until the user agrees, and
 * every start stores the backend's switches through ServerJudge.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (TextUtils.isEmpty(SPUtil.getString(this, "one", "one_key"))) {
            SPUtil.save(this, "one", "one_key", "0");
        }
        Api api = new Api(this);
        api.setRedirect(false);
        api.switches(data -> {
            ServerJudge.INSTANCE.setVersion(this, data.version);
            ServerJudge.INSTANCE.setComStatus(this, data.command);
        });
    }
}
