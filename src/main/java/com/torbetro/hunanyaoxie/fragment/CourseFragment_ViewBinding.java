/*
 * Binds CourseFragment's fields to the views under a layout root and routes clicks on six views to
 * the fragment's single onClick method. Five of the clickable views are also stored in fragment
 * fields. The sixth, imgDakaRegul, only gets a listener. Each clickable view is also held in its
 * own view field, so unbind can remove its listener after nulling every fragment field. unbind may
 * run only once, because it clears target and throws when target is already null.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.hunanyaoxie.R;

public class CourseFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is what the check in unbind relies on.
   */
  private CourseFragment target;

  /**
   * These six fields hold the clickable views so unbind can detach their listeners. Each is set in
   * the constructor just before its listener is attached.
   */
  private View view2131690020;
  private View view2131689990;
  private View view2131689992;
  private View view2131689983;
  private View view2131689638;
  private View view2131689980;

  @UiThread
  public CourseFragment_ViewBinding(final CourseFragment target, View source) {
    this.target = target;

    // Reused for every view that needs a click listener. The listener is attached to this plain
    // View, while the field gets the cast copy.
    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mImgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'mImgBack'", ImageView.class);
    // Found as a plain View first so it can be cast for the field and also kept for listener
    // removal. The id tvEdit feeds the field mTvDakaRecord, so the id and field names differ.
    view = Utils.findRequiredView(source, R.id.tvEdit, "field 'mTvDakaRecord' and method 'onClick'");
    // castView checks the type and throws, naming the field, if the view is not a TextView.
    target.mTvDakaRecord = Utils.castView(view, R.id.tvEdit, "field 'mTvDakaRecord'", TextView.class);
    view2131690020 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable views share one handler, so the fragment has to tell them apart from
        // the View passed in.
        target.onClick(p0);
      }
    });
    // mRecyclerView is bound to the id recyclerViewNet, another place where the field and id names
    // differ.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewNet, "field 'mRecyclerView'", RecyclerView.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsCourseFace, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mLLNet = Utils.findRequiredViewAsType(source, R.id.llNet, "field 'mLLNet'", LinearLayout.class);
    target.mTvCoursePlace = Utils.findRequiredViewAsType(source, R.id.tvCoursePlace, "field 'mTvCoursePlace'", TextView.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tvCourseName, "field 'mTvCourseName'", TextView.class);
    target.mTvCCredit = Utils.findRequiredViewAsType(source, R.id.tvCCredit, "field 'mTvCCredit'", TextView.class);
    target.mTvCState = Utils.findRequiredViewAsType(source, R.id.tvCState, "field 'mTvCState'", TextView.class);
    target.mTvCRute = Utils.findRequiredViewAsType(source, R.id.tvCRute, "field 'mTvCRute'", TextView.class);
    target.mTvCTime = Utils.findRequiredViewAsType(source, R.id.tvCTime, "field 'mTvCTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvC, "field 'mTvC' and method 'onClick'");
    target.mTvC = Utils.castView(view, R.id.tvC, "field 'mTvC'", TextView.class);
    view2131689990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvETime = Utils.findRequiredViewAsType(source, R.id.tvETime, "field 'mTvETime'", TextView.class);
    target.mTvEState = Utils.findRequiredViewAsType(source, R.id.tvEState, "field 'mTvEState'", TextView.class);
    target.mTvEResult = Utils.findRequiredViewAsType(source, R.id.tvEResult, "field 'mTvEResult'", TextView.class);
    target.mTvECredit = Utils.findRequiredViewAsType(source, R.id.tvECredit, "field 'mTvECredit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvE, "field 'mTvE' and method 'onClick'");
    target.mTvE = Utils.castView(view, R.id.tvE, "field 'mTvE'", TextView.class);
    view2131689992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvNoStart = Utils.findRequiredViewAsType(source, R.id.tvNoStart, "field 'mTvNoStart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvDake, "field 'mTvDake' and method 'onClick'");
    target.mTvDake = Utils.castView(view, R.id.tvDake, "field 'mTvDake'", TextView.class);
    view2131689983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCouseTip = Utils.findRequiredViewAsType(source, R.id.tvCouseTip, "field 'mTvCouseTip'", TextView.class);
    target.mTvCouseName = Utils.findRequiredViewAsType(source, R.id.tvCouseName, "field 'mTvCouseName'", TextView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rlEmpty, "field 'mRlEmpty'", RelativeLayout.class);
    target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'mTvEmptyTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvBtn, "field 'mTvBtn' and method 'onClick'");
    target.mTvBtn = Utils.castView(view, R.id.tvBtn, "field 'mTvBtn'", TextView.class);
    view2131689638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImgEmpty = Utils.findRequiredViewAsType(source, R.id.imgEmpty, "field 'mImgEmpty'", ImageView.class);
    // Bound only for its click, with no fragment field. Only view2131689980 keeps a reference to
    // it.
    view = Utils.findRequiredView(source, R.id.imgDakaRegul, "method 'onClick'");
    view2131689980 = view;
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
    CourseFragment target = this.target;
    // Reading target into a local and nulling the field first makes a repeated unbind fail at this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled before the listeners are removed. The order does not matter, because
    // the stored view references are separate from the fragment's fields.
    target.mTvTitle = null;
    target.mImgBack = null;
    target.mTvDakaRecord = null;
    target.mRecyclerView = null;
    target.mNestedScrollView = null;
    target.mLLNet = null;
    target.mTvCoursePlace = null;
    target.mTvCourseName = null;
    target.mTvCCredit = null;
    target.mTvCState = null;
    target.mTvCRute = null;
    target.mTvCTime = null;
    target.mTvC = null;
    target.mTvETime = null;
    target.mTvEState = null;
    target.mTvEResult = null;
    target.mTvECredit = null;
    target.mTvE = null;
    target.mTvNoStart = null;
    target.mTvDake = null;
    target.mTvCouseTip = null;
    target.mTvCouseName = null;
    target.mRlEmpty = null;
    target.mTvEmptyTip = null;
    target.mTvBtn = null;
    target.mImgEmpty = null;

    // Detaching each listener drops the anonymous class that captured the fragment, so these views
    // no longer reference it.
    view2131690020.setOnClickListener(null);
    view2131690020 = null;
    view2131689990.setOnClickListener(null);
    view2131689990 = null;
    view2131689992.setOnClickListener(null);
    view2131689992 = null;
    view2131689983.setOnClickListener(null);
    view2131689983 = null;
    view2131689638.setOnClickListener(null);
    view2131689638 = null;
    view2131689980.setOnClickListener(null);
    view2131689980 = null;
  }
}
