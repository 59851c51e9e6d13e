/*
 * A dialog whose content layout is set in its constructor. The shorter constructors chain down to
 * the four-argument one, filling in the default layout, the custom_dialog style and centered
 * gravity. The setters reach views by id, so a layout passed in must contain title and
 * center_message before they are called.
 */
package com.torbetro.hunanyaoxie.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;

/**
 * 自定义布局的对话框。默认布局 R.layout.dialog_custom_uitl 有标题 title、居中信息 center_message
 * （两者起初隐藏）和左右按钮 leftTextView、rightTextView；按钮的文字和点击由调用方设置。
 * 构造时已设置布局，findViewById 在 show() 之前即可使用。
 */
public class CustomDialogUitl extends Dialog {

    public CustomDialogUitl(Context context) {
        this(context, R.layout.dialog_custom_uitl);
    }

    public CustomDialogUitl(Context context, int layoutRes) {
        this(context, layoutRes, Gravity.CENTER);
    }

    public CustomDialogUitl(Context context, int layoutRes, int gravity) {
        this(context, layoutRes, R.style.custom_dialog, gravity);
    }

    public CustomDialogUitl(Context context, int layoutRes, int style, int gravity) {
        super(context, style);
        setContentView(layoutRes);
        // The gravity places the window itself; for example, Gravity.BOTTOM puts the dialog at the
        // bottom of the screen.
        getWindow().setGravity(gravity);
    }

    /** 显示标题。 */
    public void setTitleText(String title) {
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(title);
        // The title is made visible when it is set because the default layout starts with it
        // hidden.
        titleTv.setVisibility(View.VISIBLE);
    }

    /** 显示居中信息。 */
    public void setCenterMessShow() {
        // Showing the message and setting its text are separate, so setMessage alone leaves it
        // hidden until this is called.
        findViewById(R.id.center_message).setVisibility(View.VISIBLE);
    }

    /** 居中信息的文字。 */
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.center_message)).setText(message);
    }
}
