/*
 * Connects EditPersionInfoActivity's fields and click handling to its layout. The constructor
 * looks up each id in the source view and assigns the result to the matching target field. For
 * four views it also installs a debouncing listener that forwards to target.onClick. Those views
 * are kept in their own fields so unbind can detach the listeners later. unbind clears every field
 * and listener, and a second call throws.
 */
package com.torbetro.hunanyaoxie.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.hunanyaoxie.R;

public class EditPersionInfoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private EditPersionInfoActivity target;

  /**
   * The views that received click listeners, kept only so unbind can remove those listeners.
   */
  private View viewImgNeed;
  private View viewImgNoNeed;
  private View viewBtnSave;
  private View viewImgBack;

  @UiThread
  public EditPersionInfoActivity_ViewBinding(EditPersionInfoActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditPersionInfoActivity_ViewBinding(final EditPersionInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted description names the field in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'mEtName'", EditText.class);
    target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.etNumber, "field 'mEtNumber'", EditText.class);
    target.mEtCard = Utils.findRequiredViewAsType(source, R.id.etCard, "field 'mEtCard'", EditText.class);
    target.mSpType = Utils.findRequiredViewAsType(source, R.id.spType, "field 'mSpType'", Spinner.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    target.mEtWork = Utils.findRequiredViewAsType(source, R.id.etWork, "field 'mEtWork'", EditText.class);
    target.mSpEdu = Utils.findRequiredViewAsType(source, R.id.spEdu, "field 'mSpEdu'", Spinner.class);
    target.mEtSpecialty = Utils.findRequiredViewAsType(source, R.id.etSpecialty, "field 'mEtSpecialty'", EditText.class);
    target.mEtSchool = Utils.findRequiredViewAsType(source, R.id.etSchool, "field 'mEtSchool'", EditText.class);
    target.mSpEthnic = Utils.findRequiredViewAsType(source, R.id.spEthnic, "field 'mSpEthnic'", Spinner.class);
    target.mSpLevel = Utils.findRequiredViewAsType(source, R.id.spLevel, "field 'mSpLevel'", Spinner.class);
    target.mSpPolitics = Utils.findRequiredViewAsType(source, R.id.spPolitics, "field 'mSpPolitics'", Spinner.class);
    // This view is needed both as a field and as a click target, so it is found once as a plain
    // View, cast for the field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.imgNeed, "field 'mImgNeed' and method 'onClick'");
    target.mImgNeed = Utils.castView(view, R.id.imgNeed, "field 'mImgNeed'", ImageView.class);
    viewImgNeed = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before it calls doClick, which
    // forwards the view to the activity's shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgNoNeed, "field 'mImgNoNeed' and method 'onClick'");
    target.mImgNoNeed = Utils.castView(view, R.id.imgNoNeed, "field 'mImgNoNeed'", ImageView.class);
    viewImgNoNeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSpProvince = Utils.findRequiredViewAsType(source, R.id.spProvince, "field 'mSpProvince'", Spinner.class);
    target.mSpCity = Utils.findRequiredViewAsType(source, R.id.spCity, "field 'mSpCity'", Spinner.class);
    target.mSpArea = Utils.findRequiredViewAsType(source, R.id.spArea, "field 'mSpArea'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = Utils.castView(view, R.id.btnSave, "field 'mBtnSave'", Button.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // imgBack only gets a listener. No target field holds it, so nothing for it is nulled on the
    // target in unbind.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    viewImgBack = view;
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
    EditPersionInfoActivity target = this.target;
    // A null target means the bindings were already cleared, so a second unbind fails right away
    // instead of calling methods on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mEtName = null;
    target.mEtNumber = null;
    target.mEtCard = null;
    target.mSpType = null;
    target.mEtEmail = null;
    target.mEtWork = null;
    target.mSpEdu = null;
    target.mEtSpecialty = null;
    target.mEtSchool = null;
    target.mSpEthnic = null;
    target.mSpLevel = null;
    target.mSpPolitics = null;
    target.mImgNeed = null;
    target.mImgNoNeed = null;
    target.mSpProvince = null;
    target.mSpCity = null;
    target.mSpArea = null;
    target.mBtnSave = null;

    // Each listener is removed before its view reference is dropped, so the views no longer point
    // back to the activity through their anonymous listeners.
    viewImgNeed.setOnClickListener(null);
    viewImgNeed = null;
    viewImgNoNeed.setOnClickListener(null);
    viewImgNoNeed = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
