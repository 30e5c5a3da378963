package com.gartadex.lib_base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gartadex.lib_base.net.LibApi;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of every screen: sets getLayoutId() as the content view, keeps getTitleView() below the status
 * bar, creates the screen's Api, then hands over to onBaseCreate.
 */
public abstract class LibBaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        View titleView = getTitleView();
        if (titleView != null) {
            ImmersionBar.setTitleBar(this, titleView);
        }
        onLibApiCreate();
        onBaseCreate(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract View getTitleView();

    public abstract LibApi onLibApiCreate();

    public abstract void onBaseCreate(Bundle savedInstanceState);
}
