/*
 * Connects ChooseCourseActivity's view fields to views found under a source view, and routes
 * clicks from five of those views to the activity's single onClick method. The constructor looks
 * up each view by id and casts it where a typed field needs it. It keeps each clickable view in a
 * field of its own, so unbind can later detach its listener. unbind must run at most once: it
 * clears the activity's fields and the listeners, and a second call throws.
 */
package com.torbetro.hunanyaoxie.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.hunanyaoxie.R;

public class ChooseCourseActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private ChooseCourseActivity target;

  /**
   * Clickable views are kept here, apart from the activity's fields, because imgBack and tvBtn
   * have no activity field yet unbind still has to remove their listeners.
   */
  private View tvEditView;
  private View tvNetView;
  private View tvFaceView;
  private View imgBackView;
  private View tvBtnView;

  @UiThread
  public ChooseCourseActivity_ViewBinding(ChooseCourseActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseCourseActivity_ViewBinding(final ChooseCourseActivity target, View source) {
    this.target = target;

    // The quoted description names the field or method in the exception ButterKnife throws when an
    // id is missing or the view has the wrong type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // Found untyped first so the same view can be cast into mTvRegul and also receive the click
    // listener.
    View view = Utils.findRequiredView(source, R.id.tvEdit, "field 'mTvRegul' and method 'onClick'");
    target.mTvRegul = Utils.castView(view, R.id.tvEdit, "field 'mTvRegul'", TextView.class);
    tvEditView = view;
    // The debouncing listener drops a repeat click that arrives before the main thread moves on,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share this one handler, and the activity tells them apart by
        // view id.
        target.onClick(p0);
      }
    });
    target.mLLFacel = Utils.findRequiredViewAsType(source, R.id.llFace, "field 'mLLFacel'", LinearLayout.class);
    target.mNsNet = Utils.findRequiredViewAsType(source, R.id.nsNet, "field 'mNsNet'", NestedScrollView.class);
    target.mRecyclerViewCommon = Utils.findRequiredViewAsType(source, R.id.recyclerViewCommon, "field 'mRecyclerViewCommon'", RecyclerView.class);
    target.mRecyclerViewElective = Utils.findRequiredViewAsType(source, R.id.recyclerViewElective, "field 'mRecyclerViewElective'", RecyclerView.class);
    target.mRecyclerViewPlace = Utils.findRequiredViewAsType(source, R.id.recyclerViewPlace, "field 'mRecyclerViewPlace'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvNet, "field 'mTvNet' and method 'onClick'");
    target.mTvNet = Utils.castView(view, R.id.tvNet, "field 'mTvNet'", TextView.class);
    tvNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFace, "field 'mTvFace' and method 'onClick'");
    target.mTvFace = Utils.castView(view, R.id.tvFace, "field 'mTvFace'", TextView.class);
    tvFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCCredit = Utils.findRequiredViewAsType(source, R.id.tvCCredit, "field 'mTvCCredit'", TextView.class);
    target.mTvCourseNum = Utils.findRequiredViewAsType(source, R.id.tvCourseNum, "field 'mTvCourseNum'", TextView.class);
    // imgBack and tvBtn are looked up only to attach a click listener, and no activity field
    // receives them.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBtn, "method 'onClick'");
    tvBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCourseActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach the view fields already set to
    // null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvRegul = null;
    target.mLLFacel = null;
    target.mNsNet = null;
    target.mRecyclerViewCommon = null;
    target.mRecyclerViewElective = null;
    target.mRecyclerViewPlace = null;
    target.mTvNet = null;
    target.mTvFace = null;
    target.mTvCCredit = null;
    target.mTvCourseNum = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // listeners that capture the activity.
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvNetView.setOnClickListener(null);
    tvNetView = null;
    tvFaceView.setOnClickListener(null);
    tvFaceView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvBtnView.setOnClickListener(null);
    tvBtnView = null;
  }
}
