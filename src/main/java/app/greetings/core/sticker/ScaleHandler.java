package app.greetings.core.sticker;

import android.view.MotionEvent;

import birthday.card.maker.sticker.StickerView;

/** The scale icon: dragging it scales and rotates the current sticker about its centre. */
public class ScaleHandler implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }
}
