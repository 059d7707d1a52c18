package app.sticker;

/**
 * What a view sticker is made from and saved as. x, y, width and height are pixels of the sticker
 * frame while the sticker is built, and percentages of the frame's size when saved.
 */
public class StickerConfig {

    public float x, y, width, height;
    /** 0 image, 1 text, 2 frame. */
    public int type;
    public boolean locked;
    public float alpha, rotation;
    public String text;
    public int textColor;
    public String font;
    public boolean bold, italic, underline, strikeThrough, hasShadow, stroked;
    public int neonColor, neonRadius;
    public String uri;
    public int frameColor;

    public StickerConfig(float x, float y, float width, float height, int type, boolean locked, float alpha,
                         float rotation, String text, int textColor, String font, boolean bold, boolean italic,
                         boolean underline, boolean strikeThrough, boolean hasShadow, boolean stroked,
                         int neonColor, int neonRadius, String uri, int frameColor) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.type = type;
        this.locked = locked;
        this.alpha = alpha;
        this.rotation = rotation;
        this.text = text;
        this.textColor = textColor;
        this.font = font;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeThrough = strikeThrough;
        this.hasShadow = hasShadow;
        this.stroked = stroked;
        this.neonColor = neonColor;
        this.neonRadius = neonRadius;
        this.uri = uri;
        this.frameColor = frameColor;
    }
}
