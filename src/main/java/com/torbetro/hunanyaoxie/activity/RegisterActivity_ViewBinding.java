/*
 * Connects RegisterActivity to its layout. It assigns each annotated field the view found by id
 * under a source view and sends clicks from five views to onClickView. Each clickable view is kept
 * in a field so that unbind() can later remove its listener and clear every field it set. The
 * one-argument constructor uses the activity window's decor view as the source.
 */
package com.torbetro.hunanyaoxie.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.view.TimerButton;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() is detected.
   */
  private RegisterActivity target;

  /**
   * These fields hold the clicked views only so that unbind() can remove their listeners.
   */
  private View view2131689750;

  private View view2131689826;

  private View view2131689745;

  private View view2131689765;

  private View view2131689827;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches the whole window, so each id must exist somewhere in the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception when the id is missing or the view has another type; the
    // description string names the field in that message.
    target.mRLName = Utils.findRequiredViewAsType(source, R.id.rlName, "field 'mRLName'", RelativeLayout.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'mEtName'", EditText.class);
    target.mRLType = Utils.findRequiredViewAsType(source, R.id.rlType, "field 'mRLType'", RelativeLayout.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spType, "field 'mSpinner'", Spinner.class);
    target.mRLCard = Utils.findRequiredViewAsType(source, R.id.rlCard, "field 'mRLCard'", RelativeLayout.class);
    target.mEtCard = Utils.findRequiredViewAsType(source, R.id.etCard, "field 'mEtCard'", EditText.class);
    target.mRLPwd = Utils.findRequiredViewAsType(source, R.id.rlPwd, "field 'mRLPwd'", RelativeLayout.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'mEtPwd'", EditText.class);
    target.mRLPwdAgain = Utils.findRequiredViewAsType(source, R.id.rlPwdAgain, "field 'mRLPwdAgain'", RelativeLayout.class);
    target.mEtPwdAgain = Utils.findRequiredViewAsType(source, R.id.etPwdAgain, "field 'mEtPwdAgain'", EditText.class);
    target.mRlNumber = Utils.findRequiredViewAsType(source, R.id.rlNumber, "field 'mRlNumber'", RelativeLayout.class);
    target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.etNumber, "field 'mEtNumber'", EditText.class);
    target.mRLCode = Utils.findRequiredViewAsType(source, R.id.rlCode, "field 'mRLCode'", RelativeLayout.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'mEtCode'", EditText.class);
    // tBtn is both a field and a click source, so it is found once, cast for the field, and the
    // same view is kept for unbind().
    view = Utils.findRequiredView(source, R.id.tBtn, "field 'mTimerButton' and method 'onClickView'");
    target.mTimerButton = Utils.castView(view, R.id.tBtn, "field 'mTimerButton'", TimerButton.class);
    view2131689750 = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgClick, "field 'mImgClick' and method 'onClickView'");
    target.mImgClick = Utils.castView(view, R.id.imgClick, "field 'mImgClick'", ImageView.class);
    view2131689826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // imgBack, btnRegister and tvNeedKwon only forward clicks and set no field.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClickView'");
    view2131689745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegister, "method 'onClickView'");
    view2131689765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNeedKwon, "method 'onClickView'");
    view2131689827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRLName = null;
    target.mEtName = null;
    target.mRLType = null;
    target.mSpinner = null;
    target.mRLCard = null;
    target.mEtCard = null;
    target.mRLPwd = null;
    target.mEtPwd = null;
    target.mRLPwdAgain = null;
    target.mEtPwdAgain = null;
    target.mRlNumber = null;
    target.mEtNumber = null;
    target.mRLCode = null;
    target.mEtCode = null;
    target.mTimerButton = null;
    target.mImgClick = null;

    // Removing the listeners means the views no longer reach the activity through these callbacks.
    view2131689750.setOnClickListener(null);
    view2131689750 = null;
    view2131689826.setOnClickListener(null);
    view2131689826 = null;
    view2131689745.setOnClickListener(null);
    view2131689745 = null;
    view2131689765.setOnClickListener(null);
    view2131689765 = null;
    view2131689827.setOnClickListener(null);
    view2131689827 = null;
  }
}
