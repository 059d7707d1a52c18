package app.util;

import app.model.FontOption;

import birthday.card.maker.R;

/**
 * The fonts of the text tools. The first one is the default.
 */
public class FontUtils {

    public static final FontOption[] fonts = {
            new FontOption("arbutusslabregular.ttf", R.font.arbutusslabregular),
            new FontOption("dejavusans.ttf", R.font.dejavusans),
            new FontOption("dejavuserif.ttf", R.font.dejavuserif),
            new FontOption("dejavusansmono.ttf", R.font.dejavusansmono),
    };

    /**
     * The font resource of the named font, or the default font's when no font has that name.
     */
    public static int getFontResId(String name) {
        for (FontOption font : fonts) {
            if (font.name.equals(name)) {
                return font.fontResId;
            }
        }
        return fonts[0].fontResId;
    }
}
