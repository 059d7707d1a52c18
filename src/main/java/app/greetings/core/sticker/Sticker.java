package app.greetings.core.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/** A canvas sticker of the StickerView: drawn through its matrix. */
public abstract class Sticker {
    public final Matrix matrix = new Matrix();
    public boolean locked;
    public boolean visible = true;
    public boolean flipped;
    /** "overlay_type_sticker" or "overlay_type_frame" (image stickers). */
    public String overlayType;
    /** The file the sticker shows (or the text sticker's id). */
    public String path;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    /** The sticker's bounds mapped onto the view. */
    public RectF getMappedBounds() {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        return r;
    }

    /** The four corners (x,y pairs: top-left, top-right, bottom-left, bottom-right) mapped onto the view. */
    public float[] getMappedCorners() {
        float[] p = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
