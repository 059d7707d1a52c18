/*
 * Builds the rows of a font picker. Each FontOption is shown as a TextView with fixed prompt text
 * set in that option's own typeface, in blue when it matches selectedFontResId and black
 * otherwise. Typefaces are loaded from font resources once per position and reused from
 * typefaceCache. The constructor also adds the options to the ArrayAdapter base, so the base count
 * matches the array's length.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import birthday.card.maker.R;

import app.model.FontOption;

import java.util.HashMap;

public class FontArrayAdapter extends ArrayAdapter<FontOption>
{

    /**
     * getView indexes this array by position, so it must match, in the same order, the items
     * passed to addAll.
     */
    public FontOption[] fonts;
    /**
     * Keyed by list position, not by resource id, so two positions with the same font each load
     * and store it separately.
     */
    public HashMap<Integer, Typeface> typefaceCache = new HashMap<>();
    public Context context;

    /**
     * Compared with each option's fontResId to decide which row is highlighted; a value that
     * matches no option leaves every row black.
     */
    public int selectedFontResId;

    public FontArrayAdapter(@NonNull Context context, int resource, FontOption[] fonts, int selectedFontResId)
    {
        super(context, resource);
        this.fonts = fonts;
        this.context = context;
        this.selectedFontResId = selectedFontResId;
        this.addAll(fonts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on each call and convertView is ignored, so nothing carries over
        // from a recycled row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_font_item, parent, false);
        TextView textView = itemView.findViewById(R.id.txt_font);

        textView.setText("Tap Here to add Font");


        Typeface typeface = null;


        // Loaded typefaces are cached by position


        if (!typefaceCache.containsKey(position))
        {
            typeface = ResourcesCompat.getFont(context, fonts[position].fontResId);
            typefaceCache.put(position, typeface);
        }
        else
        {
            typeface = typefaceCache.get(position);
        }


        textView.setTypeface(typeface);

        // Blue when selectedFontResId equals the font's resource id; black otherwise.
        int color = selectedFontResId == fonts[position].fontResId ? Color.BLUE : Color.BLACK;

        textView.setTextColor(color);


        return itemView;
    }


}
