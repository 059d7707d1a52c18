package app.greetings.core.sticker;

import android.view.MotionEvent;

import birthday.card.maker.sticker.StickerView;

/** The flip icon: mirrors the current sticker horizontally. */
public class FlipHandler implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
