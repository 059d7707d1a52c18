package app.greetings.core.model;

import java.util.ArrayList;

/**
 * A sticker category: its name and its sticker images.
 */
public class StickerCategory {

    public String name;
    /** Sticker image URLs of the category, in order. */
    public ArrayList<String> stickers = new ArrayList<>();

    public StickerCategory() {
    }
}
