/*
 * Builds and shows a tip dialog through a fluent builder. TipDialogBuilder collects the texts,
 * button listeners and close-icon flag, and build() wraps them in a TipDialog. create() then fills
 * the dialog_tip layout from them, wires the close icon and both buttons through one shared
 * binding helper, and shows the dialog. Every create() call makes and shows a new Dialog.
 */
package com.torbetro.hunanyaoxie.utils.toast;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;

/**
 * 对话框工厂。
 */
public class DialogFactory {

    /**
     * 提示框：一到两行文字、确定/取消按钮和可选的右上角关闭按钮。
     * 用法：new TipDialogBuilder(ctx).message(..).positiveButton(..).build().create()，create() 即显示。
     */
    public static class TipDialogBuilder {
        private final Context context;
        /**
         * Passed as-is to the first text view, so leaving it unset shows an empty line.
         */
        private String message;
        private String message2;
        private boolean showCloseIcon;
        private String positiveText;
        /**
         * When null, clicking the button only dismisses the dialog.
         */
        private DialogInterface.OnClickListener positiveListener;
        /**
         * Only a null text hides the button; an empty string still shows a blank button.
         */
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public TipDialogBuilder(Context context) {
            this.context = context;
        }

        public TipDialogBuilder message(String message) {
            this.message = message;
            return this;
        }

        /** 第二行文字。 */
        public TipDialogBuilder message2(String message2) {
            this.message2 = message2;
            return this;
        }

        /**
         * Defaults to false, so the close icon stays hidden unless this is called with true.
         */
        public TipDialogBuilder showCloseIcon(boolean showCloseIcon) {
            this.showCloseIcon = showCloseIcon;
            return this;
        }

        public TipDialogBuilder positiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** 不设置时不显示取消按钮。 */
        public TipDialogBuilder negativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public TipDialog build() {
            return new TipDialog(this);
        }
    }

    public static class TipDialog {
        /**
         * Kept by reference, not copied, so builder changes made after build() still show up when
         * create() runs.
         */
        private final TipDialogBuilder builder;

        private TipDialog(TipDialogBuilder builder) {
            this.builder = builder;
        }

        /**
         * 创建并显示提示框。按钮只回调监听，由监听自己关闭对话框。
         */
        public Dialog create() {
            final Dialog dialog = new Dialog(builder.context, R.style.custom_dialog);
            dialog.setContentView(R.layout.dialog_tip);
            // Taps outside are ignored, but the back key still closes the dialog because
            // cancelable keeps its default of true.
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) dialog.findViewById(R.id.tip_message)).setText(builder.message);
            TextView message2 = dialog.findViewById(R.id.tip_message2);
            // A null or empty second line leaves that view with the visibility the layout gives
            // it.
            if (!TextUtils.isEmpty(builder.message2)) {
                message2.setText(builder.message2);
                message2.setVisibility(View.VISIBLE);
            }
            // The close icon dismisses the dialog directly and never calls a button listener.
            View close = dialog.findViewById(R.id.tip_close);
            close.setVisibility(builder.showCloseIcon ? View.VISIBLE : View.GONE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The which value lets one OnClickListener serve both buttons and tell them apart.
            bindButton(dialog, R.id.tip_positive, builder.positiveText, builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, R.id.tip_negative, builder.negativeText, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Shown before returning, so the caller gets a visible dialog it can dismiss later.
            dialog.show();
            return dialog;
        }

        private static void bindButton(final Dialog dialog, int id, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            TextView button = dialog.findViewById(id);
            // Only null hides the button, which is the value an unset builder field holds.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open until that listener closes it; with
                    // none, the click closes it here.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
