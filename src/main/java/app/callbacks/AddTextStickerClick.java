/*
 * Handles the confirm click of a text-entry dialog in GreetingsMakerActivity. Non-empty input
 * becomes a TextSticker with the first font in FontUtils.fonts, black text and centred alignment,
 * and is added to the activity's sticker view. The sticker layout is then serialised into the
 * model and saved, and onStickerAdded runs last.
 */
package app.callbacks;

import android.graphics.Color;
import android.text.Layout;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.model.FontOption;
import app.util.FontUtils;
import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerActivity;
import birthday.card.maker.sticker.TextSticker;

import com.google.android.material.textfield.TextInputEditText;

public class AddTextStickerClick implements View.OnClickListener {
    public final GreetingsMakerActivity activity;
    public final TextInputEditText input;
    public final AlertDialog dialog;
    public AddTextStickerClick(GreetingsMakerActivity activity, TextInputEditText input, AlertDialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(android.view.View view) {
        // The check compares the exact string, so input made only of spaces passes and becomes a
        // sticker.
        if (!input.getText().toString().equals("")) {
            String text = input.getText().toString();
            // The id joins the current time in milliseconds and the text, e.g. 123456789_Happy, so
            // two stickers with the same text made in the same millisecond share an id.
            String stickerId = System.currentTimeMillis() + "_" + text;
            TextSticker sticker = new TextSticker(activity, null);
            sticker.stickerId = stickerId;
            sticker.text = text;
            sticker.setDrawable(activity.getDrawable(R.drawable.sticker_transparent_background));
            sticker.text = text;
            FontOption font = FontUtils.fonts[0];
            sticker.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(activity, font.fontResId), font.name);
            sticker.setTextColor(Color.BLACK);
            sticker.alignment = Layout.Alignment.ALIGN_CENTER;
            // Kept after the setters above so it runs with the final text, font, colour and
            // alignment.
            sticker.refresh();
            activity.stickerView.addSticker(sticker);
            // Taken after addSticker, so the saved json already contains the new sticker.
            activity.model.json = activity.getStickerState();
            activity.model.save(activity);
            activity.stickerView.getCurrentSticker();
            activity.onStickerAdded();
            // Only an added text closes the dialog; on empty input it stays open with the error.
            dialog.dismiss();
        } else {
            input.setError(activity.getString(R.string.enter_text));
        }
    }
}
