/*
 * Connects MineFragment's view fields and click handler to a layout. The constructor looks up each
 * required view in source, assigns the six fields and attaches debouncing click listeners that
 * forward to onViewClicked, keeping each clicked view in a field. unbind reverses all of this
 * once: it clears the target's fields, detaches every listener and drops the stored views, and a
 * second call throws because target is already null.
 */
package com.gartadex.aiptu.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartadex.aiptu.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind; a null value is what marks the bindings as
   * cleared.
   */
  private MineFragment target;

  /**
   * This field and the view fields after it keep the clicked views, so unbind can detach their
   * listeners later.
   */
  private View view7f0804c1;

  private View view7f08013a;

  private View view7f0802a1;

  private View view7f0802ee;

  private View view7f0800ea;

  private View view7f080036;

  private View view7f080153;

  private View view7f08013f;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted text names the member in that error.
    target.mineHeadImg = Utils.findRequiredViewAsType(source, R.id.mine_head_img, "field 'mineHeadImg'", ImageView.class);
    target.mineNameTv = Utils.findRequiredViewAsType(source, R.id.mine_name_tv, "field 'mineNameTv'", TextView.class);
    target.mineInfoTv = Utils.findRequiredViewAsType(source, R.id.mine_info_tv, "field 'mineInfoTv'", TextView.class);
    target.saveTv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'saveTv'", TextView.class);
    // vip_type is both the vipType field and a click target, so it is looked up once, cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.vip_type, "field 'vipType' and method 'onViewClicked'");
    target.vipType = Utils.castView(view, R.id.vip_type, "field 'vipType'", ImageView.class);
    view7f0804c1 = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // The remaining click targets are needed only for the handler, so they are looked up without a
    // type cast.
    view = Utils.findRequiredView(source, R.id.edit_click, "method 'onViewClicked'");
    view7f08013a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.out_click, "method 'onViewClicked'");
    view7f0802a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_click, "method 'onViewClicked'");
    view7f0802ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_click, "method 'onViewClicked'");
    view7f0800ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us_click, "method 'onViewClicked'");
    view7f080036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_click, "method 'onViewClicked'");
    view7f080153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.encourage_click, "method 'onViewClicked'");
    view7f08013f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind fails fast here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used even if a later step throws.
    this.target = null;

    target.mineHeadImg = null;
    target.mineNameTv = null;
    target.mineInfoTv = null;
    target.saveTv = null;
    target.vipType = null;
    target.recyclerview = null;

    // Removing the listeners stops these views from holding anonymous listeners that reference
    // target.
    view7f0804c1.setOnClickListener(null);
    view7f0804c1 = null;
    view7f08013a.setOnClickListener(null);
    view7f08013a = null;
    view7f0802a1.setOnClickListener(null);
    view7f0802a1 = null;
    view7f0802ee.setOnClickListener(null);
    view7f0802ee = null;
    view7f0800ea.setOnClickListener(null);
    view7f0800ea = null;
    view7f080036.setOnClickListener(null);
    view7f080036 = null;
    view7f080153.setOnClickListener(null);
    view7f080153 = null;
    view7f08013f.setOnClickListener(null);
    view7f08013f = null;
  }
}
