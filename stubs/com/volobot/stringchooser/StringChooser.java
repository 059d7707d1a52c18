// Stand-in for StringChooser (com.volobot.stringchooser, not served): a wheel (NumberPicker) over a list
// of strings; the first one is selected until the user turns the wheel.
package com.volobot.stringchooser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class StringChooser extends NumberPicker {

    /** Hears each change of the selected string. */
    public interface StringChooserCallback {
        default void onStringPickerValueChange(String selectedString, int selectedIndex) {
        }
    }

    private final List<String> strings = new ArrayList<>();
    private StringChooserCallback callback;

    public StringChooser(Context context) {
        this(context, null);
    }

    public StringChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (callback != null && newVal < strings.size()) {
                    callback.onStringPickerValueChange(strings.get(newVal), newVal);
                }
            }
        });
    }

    public void setStrings(ArrayList<String> newStrings) {
        strings.clear();
        strings.addAll(newStrings);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, strings.size() - 1));
        setDisplayedValues(strings.isEmpty() ? null : strings.toArray(new String[0]));
        setValue(0);
    }

    public void setStringChooserCallback(StringChooserCallback callback) {
        this.callback = callback;
    }

    /** The selected string, or null while the list is empty. */
    public String getSelectedString() {
        return strings.isEmpty() ? null : strings.get(getValue());
    }
}
