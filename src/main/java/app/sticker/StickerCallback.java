package app.sticker;

/**
 * What a view sticker reports to the frame that holds it.
 */
public interface StickerCallback {
    void onEdit();

    void onFlip();

    void onTransform();

    void onSelect();

    void onDelete();
}
