package app.greetings.core.sticker;

import android.view.MotionEvent;

import birthday.card.maker.sticker.StickerView;

/** The delete icon: removes the current sticker. */
public class DeleteHandler implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
