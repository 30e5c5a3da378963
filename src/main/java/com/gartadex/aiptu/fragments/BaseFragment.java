/*
 * Stores the Api that subclasses build in onApiCreate, so the library's onLibApiCreate hook
 * returns it and subclasses can reach it through the api field.
 */
package com.gartadex.aiptu.fragments;

import com.gartadex.aiptu.net.Api;
import com.gartadex.lib_base.LibBaseFragment;
import com.gartadex.lib_base.net.LibApi;

public abstract class BaseFragment extends LibBaseFragment {
    public Api api;

    @Override
    public LibApi onLibApiCreate() {
        api = onApiCreate();
        return api;
    }

    public abstract Api onApiCreate();
}
