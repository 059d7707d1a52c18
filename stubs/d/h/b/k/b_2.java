// Stand-in for ColorPickerView's ColorListener (com.skydoves.colorpickerview.listeners, not served; used
// only under this obfuscated name): b(color, fromUser) = onColorSelected.
package d.h.b.k;

public interface b_2 {
    void b(int color, boolean fromUser);
}
