/*
 * Holds text and style in public fields, and refresh() turns them into paint settings, a
 * StaticLayout and the padded width and height. Most setters only store a field, so the text's
 * look and size change only after refresh or update is called. draw applies the sticker matrix,
 * fills the padded box with the drawable and background colour, and then draws the text inset by
 * the padding, with an optional stroke pass underneath.
 */
package birthday.card.maker.sticker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;

import app.greetings.core.sticker.Sticker;
import app.util.FontUtils;

/** A text sticker of the StickerView: styled text laid out over an optional background drawable. */
public class TextSticker extends Sticker {
    /**
     * Pixels of space around the text on each side, included in the reported width and height.
     */
    private static final int PADDING = 16;

    public final Context context;
    public String text = "";
    public String stickerId;
    public final TextPaint paint;
    public Drawable drawable;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public Typeface typeface;
    /** The font file name. */
    public String fontName;
    public int textColor = Color.BLACK;
    public int backgroundColor;
    public int strokeColor;
    public boolean bold, italic, underline, strikeThrough, outline, fillStroke, neonEnabled, shadowEnabled, allCaps;
    public int neonColor, neonRadius;
    public float lineSpacing;
    public int letterSpacing;
    /**
     * layout, width and height are rebuilt only by refresh.
     */
    private StaticLayout layout;
    private int width, height;

    public TextSticker(Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 24 scaled pixels, e.g. 48 px when scaledDensity is 2.
        paint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 24);
        // Builds the layout now so draw never finds it null.
        refresh();
    }

    public TextSticker(Context context, String id, String text) {
        this(context, (Drawable) null);
        this.stickerId = id;
        // The id is also stored in the inherited path field.
        this.path = id;
        this.text = text;
        // Laid out again because the delegated constructor laid out an empty string.
        refresh();
    }

    public void setDrawable(Drawable drawable) { this.drawable = drawable; }

    public void setTypeface(Typeface typeface, String fontName) {
        this.typeface = typeface;
        this.fontName = fontName;
    }

    public void reloadFont(Context context) {
        // Only swaps the typeface; refresh must follow for it to reach the paint.
        if (fontName != null) setTypeface(ResourcesCompat.getFont(context, FontUtils.getFontResId(fontName)), fontName);
    }

    public void setTextColor(int color) { textColor = color; paint.setColor(color); }
    /**
     * Changes the paint at once, but width and height keep their old values until refresh.
     */
    public void setTextSize(float px) { paint.setTextSize(px); }
    public void setBold(boolean b) { bold = b; }
    public void setItalic(boolean b) { italic = b; }
    public void setUnderline(boolean b) { underline = b; }
    public void setStrikeThrough(boolean b) { strikeThrough = b; }
    public void setOutline(boolean b) { outline = b; }
    public void setFillStroke(boolean b) { fillStroke = b; }
    public void setNeonEnabled(boolean b) { neonEnabled = b; }
    public void setNeonColor(int c) { neonColor = c; }
    public void setNeonRadius(int r) { neonRadius = r; }
    public void setShadowEnabled(boolean b) { shadowEnabled = b; }
    public void setAllCaps(boolean b) { allCaps = b; }
    public void setAlignment(Layout.Alignment a) { alignment = a; }
    public void setLineSpacing(float s) { lineSpacing = s; }
    public void setLetterSpacing(int s) { letterSpacing = s; }
    public void setStrokeColor(int c) { strokeColor = c; }
    public void setBackgroundColor(int c) { backgroundColor = c; }
    public void toggleBold() { bold = !bold; }
    public void toggleItalic() { italic = !italic; }
    public void toggleUnderline() { underline = !underline; }
    public void toggleStrikeThrough() { strikeThrough = !strikeThrough; }

    public void clearFormatting() {
        // fillStroke, neon, allCaps, spacing and colours are kept.
        bold = italic = underline = strikeThrough = outline = shadowEnabled = false;
    }

    /** Lets the user retype the text in a dialog. */
    public void edit(Context context) {
        EditText input = new EditText(context);
        input.setText(text);
        new AlertDialog.Builder(context).setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> { text = input.getText().toString(); refresh(); })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Applies the style to the paint and lays the text out again. */
    public void refresh() {
        // The flags combine, so bold plus italic gives BOLD | ITALIC, the bold-italic style.
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(typeface, style));
        paint.setColor(textColor);
        paint.setUnderlineText(underline);
        paint.setStrikeThruText(strikeThrough || outline);
        paint.setStyle(fillStroke ? Paint.Style.STROKE : Paint.Style.FILL);
        // letterSpacing is in hundredths of an em, so 5 becomes 0.05 em.
        paint.setLetterSpacing(letterSpacing / 100f);
        // Neon takes precedence over the plain shadow; its radius is at least 1 because a radius
        // of 0 removes the shadow layer.
        if (neonEnabled) paint.setShadowLayer(Math.max(neonRadius, 1), 0, 0, neonColor);
        else if (shadowEnabled) paint.setShadowLayer(4, 2, 2, Color.GRAY);
        else paint.clearShadowLayer();
        String shown = text == null ? "" : (allCaps ? text.toUpperCase() : text);
        int textWidth = 1;
        // Width is set by the widest explicit line; a limit of -1 keeps trailing empty lines, and
        // the minimum of 1 keeps the layout width positive.
        for (String line : shown.split("\n", -1)) textWidth = Math.max(textWidth, (int) Math.ceil(paint.measureText(line)));
        layout = StaticLayout.Builder.obtain(shown, 0, shown.length(), paint, textWidth)
                .setAlignment(alignment).setLineSpacing(lineSpacing, 1f).build();
        // Example: text 200 px wide with a layout 60 px high gives a 232x92 sticker.
        width = textWidth + 2 * PADDING;
        height = layout.getHeight() + 2 * PADDING;
    }

    public void update() { refresh(); }

    @Override
    public int getWidth() { return width; }

    @Override
    public int getHeight() { return height; }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        if (backgroundColor != 0) {
            // The background colour is painted over the drawable, and a colour of 0 skips it.
            Paint bg = new Paint();
            bg.setColor(backgroundColor);
            canvas.drawRect(0, 0, width, height, bg);
        }
        canvas.translate(PADDING, PADDING);
        // The layout draws with this same paint object, so a 4 px stroke pass is drawn in
        // strokeColor first, and the style and colour are restored so the normal pass lands on
        // top.
        if (strokeColor != 0) {
            int color = paint.getColor();
            Paint.Style s = paint.getStyle();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(strokeColor);
            layout.draw(canvas);
            paint.setStyle(s);
            paint.setColor(color);
        }
        layout.draw(canvas);
        canvas.restore();
    }
}
