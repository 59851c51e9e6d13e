/*
 * Connects ExamFinishActivity's views to its fields. The constructor finds each required view
 * under a root view, assigns it, and routes clicks on the back image to onClick; unbind clears
 * those fields and the listener.
 */
package com.torbetro.hunanyaoxie.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.hunanyaoxie.R;

public class ExamFinishActivity_ViewBinding implements Unbinder {
  private ExamFinishActivity target;

  private View imgBackView;

  @UiThread
  public ExamFinishActivity_ViewBinding(ExamFinishActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExamFinishActivity_ViewBinding(final ExamFinishActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not a TextView, so the
    // layout must contain all nine ids.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvExamName = Utils.findRequiredViewAsType(source, R.id.tvExamName, "field 'mTvExamName'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tvExamResultTip, "field 'mTvTip'", TextView.class);
    target.mTvTTime = Utils.findRequiredViewAsType(source, R.id.tvTTime, "field 'mTvTTime'", TextView.class);
    target.mTvUTime = Utils.findRequiredViewAsType(source, R.id.tvUTime, "field 'mTvUTime'", TextView.class);
    target.mTvENum = Utils.findRequiredViewAsType(source, R.id.tvENum, "field 'mTvENum'", TextView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tvEState, "field 'mTvState'", TextView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tvEScore, "field 'mTvScore'", TextView.class);
    target.mTvCredit = Utils.findRequiredViewAsType(source, R.id.tvECredit, "field 'mTvCredit'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    imgBackView = view;
    // The debouncing listener ignores repeated taps that arrive in quick succession, so onClick is
    // not run several times for one burst.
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
    ExamFinishActivity target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvExamName = null;
    target.mTvTip = null;
    target.mTvTTime = null;
    target.mTvUTime = null;
    target.mTvENum = null;
    target.mTvState = null;
    target.mTvScore = null;
    target.mTvCredit = null;

    // Removing the listener means the back view no longer holds a reference to the activity
    // through the click handler.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
