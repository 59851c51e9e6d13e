/*
 * Binds PayProofActivity's view fields and its back-button handler through ButterKnife. The
 * constructor finds each view by id under source and assigns it to the activity, failing when a
 * view is absent or of the wrong type. It also routes clicks on imgBack to the activity's onClick.
 * unbind reverses all of this and may be called only once, because it clears target.
 */
package com.torbetro.hunanyaoxie.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.hunanyaoxie.R;

public class PayProofActivity_ViewBinding implements Unbinder {
  /**
   * This is null once unbind has run, which is how a second unbind is detected.
   */
  private PayProofActivity target;

  /**
   * The back view is kept so unbind can remove the listener it attached.
   */
  private View viewImgBack;

  @UiThread
  public PayProofActivity_ViewBinding(PayProofActivity target) {
    // Searching from the window's decor view requires setContentView to have run already, as
    // initView does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayProofActivity_ViewBinding(final PayProofActivity target, View source) {
    this.target = target;

    View view;
    // The field-name string only appears in the exception thrown when a required view is missing
    // or has another type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mImgNeedProof = Utils.findRequiredViewAsType(source, R.id.imgNeedProof, "field 'mImgNeedProof'", ImageView.class);
    target.mImgNoProof = Utils.findRequiredViewAsType(source, R.id.imgNoProof, "field 'mImgNoProof'", ImageView.class);
    target.mImgUnit = Utils.findRequiredViewAsType(source, R.id.imgUnit, "field 'mImgUnit'", ImageView.class);
    target.mImgPersion = Utils.findRequiredViewAsType(source, R.id.imgPersion, "field 'mImgPersion'", ImageView.class);
    target.mTvUnitName = Utils.findRequiredViewAsType(source, R.id.tvUnitName, "field 'mTvUnitName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvExpress = Utils.findRequiredViewAsType(source, R.id.tvExpress, "field 'mTvExpress'", TextView.class);
    target.mTvExpressNum = Utils.findRequiredViewAsType(source, R.id.tvExpressNum, "field 'mTvExpressNum'", TextView.class);
    target.mImgNeedE = Utils.findRequiredViewAsType(source, R.id.imgNeedE, "field 'mImgNeedE'", ImageView.class);
    target.mImgNeedNoE = Utils.findRequiredViewAsType(source, R.id.imgNeedNoE, "field 'mImgNeedNoE'", ImageView.class);
    target.mLLDefaultEmpty = Utils.findRequiredViewAsType(source, R.id.llDefaultEmpty, "field 'mLLDefaultEmpty'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mLLExpress = Utils.findRequiredViewAsType(source, R.id.llExpress, "field 'mLLExpress'", LinearLayout.class);
    target.mTvExpressInfo = Utils.findRequiredViewAsType(source, R.id.tvExpressInfo, "field 'mTvExpressInfo'", TextView.class);
    target.mLlTaxpayers_num = Utils.findRequiredViewAsType(source, R.id.llTaxpayers_num, "field 'mLlTaxpayers_num'", LinearLayout.class);
    target.mTvTaxpayersNum = Utils.findRequiredViewAsType(source, R.id.tvTaxpayersNum, "field 'mTvTaxpayersNum'", TextView.class);
    target.mTvDefaultEmpty = Utils.findRequiredViewAsType(source, R.id.tvDefaultEmpty, "field 'mTvDefaultEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    viewImgBack = view;
    // A DebouncingOnClickListener ignores rapid repeat clicks, so a burst of taps calls finish
    // through onClick once.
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
    PayProofActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mImgNeedProof = null;
    target.mImgNoProof = null;
    target.mImgUnit = null;
    target.mImgPersion = null;
    target.mTvUnitName = null;
    target.mRecyclerView = null;
    target.mTvExpress = null;
    target.mTvExpressNum = null;
    target.mImgNeedE = null;
    target.mImgNeedNoE = null;
    target.mLLDefaultEmpty = null;
    target.mScrollView = null;
    target.mLLExpress = null;
    target.mTvExpressInfo = null;
    target.mLlTaxpayers_num = null;
    target.mTvTaxpayersNum = null;
    target.mTvDefaultEmpty = null;

    // Detaching the listener stops the view from keeping a reference to the activity once target
    // is cleared.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
