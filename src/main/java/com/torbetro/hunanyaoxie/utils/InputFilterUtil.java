/*
 * Installs a character filter on an EditText, optionally followed by a length cap.
 */
package com.torbetro.hunanyaoxie.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 输入框过滤。
 */
public class InputFilterUtil {

    /**
     * 不允许输入表情和汉字；maxLength 大于 0 时同时限制长度，为 0 时不限长度。
     * 会替换输入框上已有的 filter。
     */
    public static void editNoEmojiChinsesLength(Context context, EditText editText, int maxLength) {
        InputFilter noEmojiChinese = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL
                            || Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                        changed = true;
                    } else {
                        sb.append(c);
                    }
                }
                // null 表示原样接受
                return changed ? sb.toString() : null;
            }
        };
        if (maxLength > 0) {
            // Filters run in array order, so the length cap counts only the characters that
            // survive the first filter.
            editText.setFilters(new InputFilter[]{noEmojiChinese, new InputFilter.LengthFilter(maxLength)});
        } else {
            editText.setFilters(new InputFilter[]{noEmojiChinese});
        }
    }
}
