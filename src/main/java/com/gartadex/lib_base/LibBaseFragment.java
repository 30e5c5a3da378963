/*
 * The base drives the lifecycle and subclasses fill four hooks. The order is fixed: the layout is
 * inflated in onCreateView, then in onViewCreated ButterKnife binds the fields, the title bar is
 * kept below the status bar, the Api is created and finally viewCreated runs, so bound views are
 * ready inside it. mContext is set in onAttach, before any view exists.
 */
package com.gartadex.lib_base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gartadex.lib_base.net.LibApi;
import com.gyf.immersionbar.ImmersionBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every fragment: inflates getLayoutId(), binds ButterKnife, keeps getTitleView() below the
 * status bar, creates the Api, then calls viewCreated. The binding is released with the view.
 */
public abstract class LibBaseFragment extends Fragment {
    protected Context mContext;
    /**
     * Holds the binding of the current view only: replaced for each new view and cleared when that
     * view is destroyed.
     */
    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the fragment manager adds the view to container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first, so getTitleView and viewCreated can return and use bound fields.
        unbinder = ButterKnife.bind(this, view);
        View titleView = getTitleView();
        if (titleView != null) {
            ImmersionBar.setTitleBar(this, titleView);
        }
        // The base does not keep the returned Api.
        onLibApiCreate();
        viewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Unbinding nulls the bound view fields, so a fragment that outlives its view, as on
            // the back stack, stops referring to the old views.
            unbinder.unbind();
            unbinder = null;
        }
    }

    public abstract int getLayoutId();

    public abstract View getTitleView();

    public abstract LibApi onLibApiCreate();

    public abstract void viewCreated(View view, Bundle savedInstanceState);
}
