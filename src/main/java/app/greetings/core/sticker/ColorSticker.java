/*
 * Draws its drawable through the sticker matrix at the drawable's intrinsic size; that size is
 * also the width and height used for bounds and hit tests.
 */
package app.greetings.core.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** An image sticker with an opacity (0-255) and a tint colour. */
public abstract class ColorSticker extends Sticker {
    public Drawable drawable;
    public int opacity = 255;
    public int color;

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        if (drawable != null) drawable.setAlpha(opacity);
    }

    @Override
    public int getWidth() {
        // getIntrinsicWidth returns -1 for drawables without a size, and the max with 0 turns that
        // into 0.
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicWidth(), 0);
    }

    @Override
    public int getHeight() {
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) return;
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
