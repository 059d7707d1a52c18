/*
 * An image sticker stretched over its whole box (FIT_XY) and optionally tinted. Its type code 2 is
 * the frame type that StickerSerializer gives design overlays of overlay_type_frame.
 */
package app.sticker;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * A frame drawn from config.uri, tinted with its frame colour (0 means no tint).
 */
public class FrameSticker extends Sticker {

    public final String stickerUri;
    private int frameColor;

    public FrameSticker(Context context, StickerConfig config) {
        super(context, config, new ImageView(context));
        stickerUri = config.uri;
        ImageView image = (ImageView) content;
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageBitmap(loadBitmap(context, config.uri));
        setFrameColor(config.frameColor);
    }

    @Override
    public int getType() {
        return 2;
    }

    public String getStickerUri() {
        return stickerUri;
    }

    public int getFrameColor() {
        return frameColor;
    }

    /**
     * Stores the colour, then tints with SRC_ATOP, which recolours only the bitmap's opaque
     * pixels. A colour of 0 removes the filter instead, so transparent black is never applied as a
     * tint.
     */
    public void setFrameColor(int color) {
        frameColor = color;
        if (color == 0) {
            ((ImageView) content).clearColorFilter();
        } else {
            ((ImageView) content).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
