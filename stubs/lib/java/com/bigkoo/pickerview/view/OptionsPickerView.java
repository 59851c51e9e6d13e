/*
 * Stand-in for Android-PickerView 4.1.x's com.bigkoo.pickerview.view.OptionsPickerView (not served by any
 * registry). Written for this app from its callers: one to three wheels. With setPicker(list, list of lists,
 * list of lists of lists) the second wheel shows the list at the first wheel's index and the third the list at
 * both indices. Items show getPickerViewText() when they implement IPickerViewData, else toString().
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A turned wheel refills the wheels after it; with restoreItem they go back to their first item.
                boolean reset = options.restoreItem;
                int i2 = picker == wheel1 && reset ? 0 : wheel2.getValue();
                int i3 = picker != wheel3 && reset ? 0 : wheel3.getValue();
                fill(wheel1.getValue(), i2, i3);
                if (options.optionsSelectChangeListener != null) {
                    int[] chosen = chosen();
                    options.optionsSelectChangeListener.onOptionsSelectChanged(chosen[0], chosen[1], chosen[2]);
                }
            }
        };
        wheel1.setOnValueChangedListener(changed);
        wheel2.setOnValueChangedListener(changed);
        wheel3.setOnValueChangedListener(changed);
        fill(0, 0, 0);
    }

    /** One unlinked wheel. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    /** Linked wheels; the second and third lists may be null. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items != null ? options1Items : Collections.<T>emptyList();
        items2 = options2Items;
        items3 = options3Items;
        fill(options.option1, 0, 0);
    }

    private void fill(int i1, int i2, int i3) {
        setItems(wheel1, texts(items1), i1);
        i1 = wheel1.getValue();
        setItems(wheel2, texts(at(items2, i1)), i2);
        i2 = wheel2.getValue();
        setItems(wheel3, texts(at(at(items3, i1), i2)), i3);
    }

    private static <E> List<E> at(List<? extends List<E>> lists, int index) {
        return lists != null && index < lists.size() && lists.get(index) != null
                ? lists.get(index) : Collections.<E>emptyList();
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    /** The indices shown, each kept within its list (0 for an empty or missing column). */
    private int[] chosen() {
        int i1 = Math.min(wheel1.getValue(), Math.max(0, items1.size() - 1));
        int i2 = Math.min(wheel2.getValue(), Math.max(0, at(items2, i1).size() - 1));
        int i3 = Math.min(wheel3.getValue(), Math.max(0, at(at(items3, i1), i2).size() - 1));
        return new int[]{i1, i2, i3};
    }

    @Override
    protected void onSubmit(View v) {
        if (options.optionsSelectListener != null) {
            int[] chosen = chosen();
            options.optionsSelectListener.onOptionsSelect(chosen[0], chosen[1], chosen[2], v);
        }
    }
}
