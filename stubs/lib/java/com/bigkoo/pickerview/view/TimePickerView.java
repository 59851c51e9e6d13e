/*
 * Stand-in for Android-PickerView 4.1.x's com.bigkoo.pickerview.view.TimePickerView (not served by any registry).
 * Written for this app from its callers: one wheel for each column the builder's type turns on (year 1900-2100,
 * month, day of that month, hour, minute, second), starting at the current date and time. Fields without a
 * wheel keep the current date's values.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final Calendar date = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
                fill();
                if (options.timeSelectChangeListener != null) {
                    options.timeSelectChangeListener.onTimeSelectChanged(date.getTime());
                }
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                wheels[i] = addWheel();
                wheels[i].setOnValueChangedListener(changed);
            }
        }
        fill();
    }

    private int min(int column) {
        return column == 0 ? 1900 : column == 2 ? 1 : 0;
    }

    private int max(int column) {
        switch (column) {
            case 0:
                return 2100;
            case 1:
                return 11;
            case 2:
                return date.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private void fill() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) {
                continue;
            }
            String[] texts = new String[max(i) - min(i) + 1];
            for (int k = 0; k < texts.length; k++) {
                // Calendar counts months from 0.
                texts[k] = (min(i) + k + (i == 1 ? 1 : 0)) + LABELS[i];
            }
            setItems(wheels[i], texts, date.get(FIELDS[i]) - min(i));
        }
    }

    /** Copies the wheels into the date; the day is kept within the chosen month. */
    private void readWheels() {
        int day = wheels[2] != null ? min(2) + wheels[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && i != 2) {
                date.set(FIELDS[i], min(i) + wheels[i].getValue());
            }
        }
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    @Override
    protected void onSubmit(View v) {
        readWheels();
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(date.getTime(), v);
        }
    }
}
