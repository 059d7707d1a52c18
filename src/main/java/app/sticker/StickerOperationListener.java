package app.sticker;

/**
 * What the sticker frame reports to the editor.
 */
public interface StickerOperationListener {
    void onStickerEdit();

    void onStickerFlipped();

    void onStickerTransformed();

    void onStickerSelected();

    void onStickerDeleted();
}
