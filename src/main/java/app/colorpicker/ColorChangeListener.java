/*
 * Callback that is handed a color value as an int.
 */
package app.colorpicker;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
