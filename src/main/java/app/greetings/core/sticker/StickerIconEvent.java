package app.greetings.core.sticker;

import android.view.MotionEvent;

import birthday.card.maker.sticker.StickerView;

/** What a control icon of the StickerView does while it is touched. */
public interface StickerIconEvent {
    default void onActionDown(StickerView view, MotionEvent event) {
        onTouchDown(view, event);
    }

    default void onActionMove(StickerView view, MotionEvent event) {
        onTouchMove(view, event);
    }

    default void onActionUp(StickerView view, MotionEvent event) {
        onTouchUp(view, event);
    }

    default void onTouchDown(StickerView view, MotionEvent event) {
    }

    default void onTouchMove(StickerView view, MotionEvent event) {
    }

    default void onTouchUp(StickerView view, MotionEvent event) {
    }
}
