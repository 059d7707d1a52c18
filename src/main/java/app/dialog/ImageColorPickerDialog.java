/*
 * Shows an AlertDialog holding a ColorPickerView painted with the given palette drawable and
 * reports the chosen colour to a ColorPickedListener. The picker's listener keeps the latest
 * colour in selectedColor, OK dismisses and reports it, and Cancel dismisses without reporting.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import birthday.card.maker.R;

import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;

public class ImageColorPickerDialog extends AlertDialog {

    public ColorPickedListener listener;
    public ColorPickerView colorPicker;
    public Drawable palette;
    /**
     * Stays 0 until the picker reports a colour, so pressing OK before any selection passes 0 to
     * the listener.
     */
    public int selectedColor;
    public TextView cancelButton;
    public TextView okButton;

    public interface ColorPickedListener {
        void onColorPicked(int selectedColor, boolean clicked);
    }

    public ImageColorPickerDialog(Context context, Drawable palette, final ColorPickedListener listener) {
        super(context);
        this.listener = listener;
        this.palette = palette;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_color_picker_drop);
        okButton = findViewById(R.id.txt_ok_cpd);
        cancelButton = findViewById(R.id.txt_cancel_cpd);
        colorPicker = findViewById(R.id.colorPickerView);
        colorPicker.setPaletteDrawable(palette);
        colorPicker.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color, boolean fromUser) {
                selectedColor = color;
            }
        });

        // The dialog is dismissed before the listener runs, and clicked is always true on this
        // path.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onColorPicked(selectedColor, true);
            }
        });

        // Cancel never calls the listener, so the caller hears nothing when the user backs out.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
