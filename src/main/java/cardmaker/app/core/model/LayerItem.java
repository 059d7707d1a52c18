package cardmaker.app.core.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the layers dialog: the sticker's image and its lock state.
 */
public class LayerItem {

    public Drawable drawable;
    /** True while the sticker is locked. */
    public boolean layerState;

    public LayerItem() {
    }
}
