/*
 * Connects the fragment's view fields to views in the inflated layout and later clears them. The
 * constructor finds each view by id and assigns it to the matching field; the fragment keeps this
 * object as its Unbinder and calls unbind from onDestroyView. Once unbind has run, every bound
 * field is null, and the fragment's handler relies on that to detect a destroyed view.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torbetro.hunanyaoxie.R;

public class DeliverityInfoFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; set to null by unbind to mark the bindings as cleared.
     */
    private DeliverityInfoFragment target;

    @UiThread
    public DeliverityInfoFragment_ViewBinding(DeliverityInfoFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if the id is missing from the layout or is
        // another view type; the quoted field name labels that error.
        target.mTvAdName = Utils.findRequiredViewAsType(source, R.id.tvAdName, "field 'mTvAdName'", TextView.class);
        target.mTvAdPhone = Utils.findRequiredViewAsType(source, R.id.tvAdPhone, "field 'mTvAdPhone'", TextView.class);
        target.mTvAdCode = Utils.findRequiredViewAsType(source, R.id.tvAdCode, "field 'mTvAdCode'", TextView.class);
        target.mTvAdDetail = Utils.findRequiredViewAsType(source, R.id.tvAdDetail, "field 'mTvAdDetail'", TextView.class);
        target.mLLContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLLContent'", LinearLayout.class);
        target.mLLEmpty = Utils.findRequiredViewAsType(source, R.id.llDefaultEmpty, "field 'mLLEmpty'", LinearLayout.class);
        target.mImgEmpty = Utils.findRequiredViewAsType(source, R.id.imgDefaultEmpty, "field 'mImgEmpty'", ImageView.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tvDefaultEmpty, "field 'mTvEmpty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeliverityInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a second unbind hits the check above.
        this.target = null;

        // Every field bound in the constructor is nulled here, which releases the views along with
        // the layout.
        target.mTvAdName = null;
        target.mTvAdPhone = null;
        target.mTvAdCode = null;
        target.mTvAdDetail = null;
        target.mLLContent = null;
        target.mLLEmpty = null;
        target.mImgEmpty = null;
        target.mTvEmpty = null;
    }
}
