/*
 * Stand-in for Android-PickerView 4.1.x (not served by any registry): the frame shared by the options and time
 * pickers. Written for this app from its callers. A full-screen dialog in the outside colour holds, at the bottom,
 * a panel with a bar (取消, title, 确定) above a row of NumberPicker wheels. Tapping outside the panel or 取消
 * closes it; 确定 hands the choice to the picker's listener and closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;
    private final Dialog dialog;
    private final LinearLayout container;
    private final LinearLayout wheels;
    private View clickedView;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(options.outSideColor);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(options.bgColor);
        container.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", options.cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (options.cancelListener != null) {
                    options.cancelListener.onClick(v);
                }
            }
        });
        TextView title = barText(options.titleText, options.titleColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText("确定", options.submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit(clickedView);
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        container.addView(bar);
        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);
        container.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        wheels = new LinearLayout(context);
        container.addView(wheels);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(options.context);
        int pad = dp(14);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    private int dp(int value) {
        return (int) (value * options.context.getResources().getDisplayMetrics().density);
    }

    /** Adds one wheel to the row; wheels share the width equally. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(options.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(options.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    options.context.getResources().getDisplayMetrics()));
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Puts the texts on a wheel and selects index (kept in range). An empty list hides the wheel. */
    protected static void setItems(NumberPicker wheel, String[] texts, int index) {
        wheel.setVisibility(texts.length == 0 ? View.GONE : View.VISIBLE);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, texts.length - 1));
        wheel.setDisplayedValues(texts.length == 0 ? new String[]{""} : texts);
        wheel.setValue(Math.max(0, Math.min(index, texts.length - 1)));
        wheel.setWrapSelectorWheel(false);
    }

    /** Hands the current choice to the listener; v is the view given to show(View), or null. */
    protected abstract void onSubmit(View v);

    public void show() {
        dialog.show();
    }

    public void show(View v) {
        clickedView = v;
        dialog.show();
    }

    private void dismiss() {
        dialog.dismiss();
    }

    /** The picker's dialog when the builder asked for dialog mode, else null. */
    public Dialog getDialog() {
        return options.isDialog ? dialog : null;
    }

    /** The bottom panel; it lies in a FrameLayout that fills the dialog. */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
