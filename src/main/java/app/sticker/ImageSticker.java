package app.sticker;

import android.content.Context;
import android.widget.ImageView;

/**
 * A picture sticker (catalogue sticker, gallery image or QR code) shown from config.uri.
 */
public class ImageSticker extends Sticker {

    public final String stickerUri;

    public ImageSticker(Context context, StickerConfig config) {
        super(context, config, new ImageView(context));
        stickerUri = config.uri;
        ((ImageView) content).setImageBitmap(loadBitmap(context, config.uri));
    }

    @Override
    public int getType() {
        return 0;
    }

    public String getStickerUri() {
        return stickerUri;
    }
}
