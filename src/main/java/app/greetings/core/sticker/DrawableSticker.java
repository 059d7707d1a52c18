package app.greetings.core.sticker;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * An image sticker, or (with an icon event) one of the StickerView's control icons; gravity is the
 * icon's corner: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
 */
public class DrawableSticker extends ColorSticker {
    public final int gravity;
    /** What the icon does when touched. */
    public StickerIconEvent iconEvent;

    public DrawableSticker(Drawable drawable, int gravity) {
        this(drawable, gravity, null);
    }

    public DrawableSticker(Drawable drawable, int gravity, String path) {
        this.drawable = drawable;
        this.gravity = gravity;
        this.path = path;
    }

    public void setFrameColorFilter(int color) {
        this.color = color;
        if (drawable != null) drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
