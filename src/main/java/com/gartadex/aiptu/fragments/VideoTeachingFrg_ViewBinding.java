/*
 * Connects VideoTeachingFrg's five view fields and two click targets to a layout. The constructor
 * finds each required view in source and attaches debouncing listeners that forward to
 * onViewClicked, keeping the two clicked views in fields. unbind may run once: it clears target
 * and the fields, detaches both listeners and drops the stored views, and a second call throws
 * IllegalStateException.
 */
package com.gartadex.aiptu.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.gartadex.aiptu.R;

public class VideoTeachingFrg_ViewBinding implements Unbinder {
  private VideoTeachingFrg target;

  private View view7f080191;

  private View view7f080344;

  public VideoTeachingFrg_ViewBinding(VideoTeachingFrg target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all five views.
    target.topRl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRl'", RelativeLayout.class);
    target.dataRecy = Utils.findRequiredViewAsType(source, R.id.data_recy, "field 'dataRecy'", RecyclerView.class);
    target.hisRecyclerView = Utils.findRequiredViewAsType(source, R.id.history_recy, "field 'hisRecyclerView'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    // history_click and sel_click are only click targets, so they are looked up without a cast and
    // kept only for unbinding.
    view = Utils.findRequiredView(source, R.id.history_click, "method 'onViewClicked'");
    view7f080191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sel_click, "method 'onViewClicked'");
    view7f080344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoTeachingFrg target = this.target;
    // target works as the bound flag; it is cleared before the fields, so a repeat call fails at
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topRl = null;
    target.dataRecy = null;
    target.hisRecyclerView = null;
    target.refresh = null;
    target.scrollview = null;

    view7f080191.setOnClickListener(null);
    view7f080191 = null;
    view7f080344.setOnClickListener(null);
    view7f080344 = null;
  }
}
