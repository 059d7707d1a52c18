/*
 * Builds one horizontal row of 48dp square swatches when the dialog is created, one per colour
 * resource in FileUtils.colors followed by one per resource in FileUtils.tints. Tapping a swatch
 * closes the dialog and passes that swatch's resolved colour to the listener given to the
 * constructor.
 */
package greetings.card.common.picker;

import app.util.AppUtils;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.util.FileUtils;

/**
 * A row of colour swatches (FileUtils.colors and tints); the chosen colour goes to the listener.
 */
public class ColorPickerDialog extends Dialog {

    public interface ColorPickerListener {
        void saveColorBackground(int color);
    }

    public final ColorPickerListener listener;

    public ColorPickerDialog(Context context, ColorPickerListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout row = new LinearLayout(getContext());
        int size = (int) AppUtils.dpToPx(getContext(), 48);
        // Both arrays go into a single row: colors first, then tints. So the row holds
        // colors.length + tints.length swatches, with no break between the two groups.
        for (int[] resources : new int[][]{FileUtils.colors, FileUtils.tints}) {
            for (int res : resources) {
                // The resource is resolved here, and the result is captured as a final local. Each
                // click listener therefore sends its own colour, not the value of the last swatch
                // built by the loop.
                final int color = getContext().getResources().getColor(res);
                View swatch = new View(getContext());
                swatch.setBackgroundColor(color);
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs, so the listener
                        // receives the colour after the picker is already closed.
                        dismiss();
                        listener.saveColorBackground(color);
                    }
                });
                row.addView(swatch, new LinearLayout.LayoutParams(size, size));
            }
        }
        setContentView(row);
    }
}
