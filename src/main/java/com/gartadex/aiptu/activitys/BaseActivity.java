package com.gartadex.aiptu.activitys;

import com.gartadex.aiptu.net.Api;
import com.gartadex.lib_base.LibBaseActivity;
import com.gartadex.lib_base.net.LibApi;

/**
 * Subclasses supply the Api; the base keeps it typed for them.
 */
public abstract class BaseActivity extends LibBaseActivity {
    public Api api;

    @Override
    public LibApi onLibApiCreate() {
        api = onApiCreate();
        return api;
    }

    public abstract Api onApiCreate();
}
