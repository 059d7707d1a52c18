package app.greetings.core.sticker;

import android.view.MotionEvent;

import birthday.card.maker.sticker.StickerView;

/** What a control icon of the StickerView does while it is touched. */
public interface StickerIconEvent {
    default void onActionDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    default void onActionUp(StickerView view, MotionEvent event) {
    }
}
