/*
 * Connects BaseInfoFragment's thirteen TextView fields to the views under a given root, and
 * disconnects them again. The constructor looks up each id in the source view and assigns the
 * typed result to the matching field. unbind nulls the same fields, so the fragment holds no views
 * from a destroyed layout.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torbetro.hunanyaoxie.R;

public class BaseInfoFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind. A null value means the bindings are already released.
   */
  private BaseInfoFragment target;

  @UiThread
  public BaseInfoFragment_ViewBinding(BaseInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type. A layout lacking any of these ids therefore cannot be bound.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'mTvPhone'", TextView.class);
    target.mTvIdCard = Utils.findRequiredViewAsType(source, R.id.tvIdCard, "field 'mTvIdCard'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'mTvType'", TextView.class);
    target.mTvEmial = Utils.findRequiredViewAsType(source, R.id.tvEmial, "field 'mTvEmial'", TextView.class);
    target.mTvWorkUnit = Utils.findRequiredViewAsType(source, R.id.tvWorkUnit, "field 'mTvWorkUnit'", TextView.class);
    target.mTvWorkAd = Utils.findRequiredViewAsType(source, R.id.tvWorkAd, "field 'mTvWorkAd'", TextView.class);
    target.mTvEdu = Utils.findRequiredViewAsType(source, R.id.tvEdu, "field 'mTvEdu'", TextView.class);
    target.mTvSpecialty = Utils.findRequiredViewAsType(source, R.id.tvSpecialty, "field 'mTvSpecialty'", TextView.class);
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tvSchool, "field 'mTvSchool'", TextView.class);
    target.mTvEthnic = Utils.findRequiredViewAsType(source, R.id.tvEthnic, "field 'mTvEthnic'", TextView.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'mTvLevel'", TextView.class);
    target.mTvSpStatus = Utils.findRequiredViewAsType(source, R.id.tvSpStatus, "field 'mTvSpStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseInfoFragment target = this.target;
    // A second unbind throws instead of passing silently, so a double release shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields means any later call hits the check above.
    this.target = null;

    target.mTvName = null;
    target.mTvPhone = null;
    target.mTvIdCard = null;
    target.mTvType = null;
    target.mTvEmial = null;
    target.mTvWorkUnit = null;
    target.mTvWorkAd = null;
    target.mTvEdu = null;
    target.mTvSpecialty = null;
    target.mTvSchool = null;
    target.mTvEthnic = null;
    target.mTvLevel = null;
    target.mTvSpStatus = null;
  }
}
