/*
 * A sticker whose content is an auto-sized, centred TextView. Font, style flags and neon settings
 * live in fields. Each of their setters stores the value and calls refresh, which rebuilds
 * typeface, paint flags, paint style and shadow from all of them at once. Text and colour go
 * straight to the view.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.util.FontUtils;

/**
 * A text sticker: its text fills the sticker's box, in its colour, font and styles; neon is a
 * glow of the neon colour and radius.
 */
public class TextSticker extends Sticker {

    public boolean bold, italic, underline, strikeThrough, textShadow, stroked;
    private String font;
    private int neonColor, neonRadius;

    public TextSticker(Context context, StickerConfig config) {
        super(context, config, new TextView(context));
        TextView view = (TextView) content;
        view.setGravity(Gravity.CENTER);
        // The text scales between 8 and 200 sp in 1 sp steps to fit the box, so resizing the
        // sticker resizes the text.
        view.setAutoSizeTextTypeUniformWithConfiguration(8, 200, 1, TypedValue.COMPLEX_UNIT_SP);
        view.setText(config.text);
        view.setTextColor(config.textColor);
        bold = config.bold;
        italic = config.italic;
        underline = config.underline;
        strikeThrough = config.strikeThrough;
        textShadow = config.hasShadow;
        stroked = config.stroked;
        neonColor = config.neonColor;
        neonRadius = config.neonRadius;
        // setFont also runs refresh, which applies the flags copied above; they must be set before
        // this call.
        setFont(config.font);
    }

    @Override
    public int getType() {
        return 1;
    }

    /** Applies the font and every style flag to the text view. */
    private void refresh() {
        TextView view = (TextView) content;
        // The typeface is loaded again on every refresh, from the resource id FontUtils gives for
        // the font name.
        Typeface typeface = ResourcesCompat.getFont(getContext(), FontUtils.getFontResId(font));
        view.setTypeface(Typeface.create(typeface, (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0)));
        // Both line flags are cleared before being set again, so turning a style off removes it
        // while other paint flags stay.
        int flags = view.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        view.setPaintFlags(flags | (underline ? Paint.UNDERLINE_TEXT_FLAG : 0) | (strikeThrough ? Paint.STRIKE_THRU_TEXT_FLAG : 0));
        view.getPaint().setStyle(stroked ? Paint.Style.STROKE : Paint.Style.FILL);
        // Neon is an unoffset shadow in the neon colour. Its radius is at least 1, so a neon
        // radius of 0 still glows. A radius of 0 here, when neon is off, removes the shadow.
        view.setShadowLayer(textShadow ? Math.max(1, neonRadius) : 0, 0, 0, neonColor);
        view.invalidate();
    }

    public String getText() {
        return ((TextView) content).getText().toString();
    }

    public void setText(String text) {
        ((TextView) content).setText(text);
    }

    public int getTextColor() {
        return ((TextView) content).getCurrentTextColor();
    }

    public void setTextColor(int color) {
        ((TextView) content).setTextColor(color);
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
        refresh();
    }

    public int getNeonColor() {
        return neonColor;
    }

    public void setNeonColor(int color) {
        neonColor = color;
        refresh();
    }

    public int getNeonRadius() {
        return neonRadius;
    }

    public void setNeonRadius(int radius) {
        neonRadius = radius;
        refresh();
    }

    public void setNeon(boolean neon) {
        textShadow = neon;
        refresh();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        refresh();
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        refresh();
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
        refresh();
    }

    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
        refresh();
    }

    public void setStroked(boolean stroked) {
        this.stroked = stroked;
        refresh();
    }
}
