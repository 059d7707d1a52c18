package app.model;

/**
 * A font the text tools offer: its name (the font file name) and its font resource.
 */
public class FontOption {

    public final String name;
    public final int fontResId;

    public FontOption(String name, int fontResId) {
        this.name = name;
        this.fontResId = fontResId;
    }
}
