package cardmaker.app.core.callbacks;

/**
 * The editor that opens the stickers of a category picked in the sticker category picker.
 */
public interface StickerCategoryOpener {
    void openStickerCategory(String categoryName);
}
