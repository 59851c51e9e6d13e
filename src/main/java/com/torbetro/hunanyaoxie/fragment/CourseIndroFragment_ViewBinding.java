/*
 * Binds CourseIndroFragment's one TextView field to the tvCourseIndro view and clears it again in
 * unbind. A second unbind throws IllegalStateException, because the first one nulls the target
 * reference.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torbetro.hunanyaoxie.R;

public class CourseIndroFragment_ViewBinding implements Unbinder {
  private CourseIndroFragment target;

  @UiThread
  public CourseIndroFragment_ViewBinding(CourseIndroFragment target, View source) {
    this.target = target;

    // Throws if tvCourseIndro is missing from the layout or is not a TextView.
    target.mTvIndro = Utils.findRequiredViewAsType(source, R.id.tvCourseIndro, "field 'mTvIndro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseIndroFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvIndro = null;
  }
}
