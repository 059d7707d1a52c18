/*
 * Handles the confirm button of an add-text dialog. Non-empty input becomes a new text sticker on
 * the activity's sticker frame, the whole sticker layout is re-serialized into the model and
 * saved, and the formatting panel opens for that sticker. Empty input leaves the dialog open and
 * marks the field with an error.
 */
package app.callbacks;

import app.util.AppUtils;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.sticker.StickerConfig;
import app.sticker.TextSticker;

import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerActivity2;

import com.google.android.material.textfield.TextInputEditText;

public class AddTextClickListener implements View.OnClickListener {

    public final GreetingsMakerActivity2 activity;
    public final TextInputEditText textInput;
    public final AlertDialog dialog;

    public AddTextClickListener(GreetingsMakerActivity2 activity, TextInputEditText textInput,
                                AlertDialog dialog) {
        this.activity = activity;
        this.textInput = textInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the exact empty string is rejected, so input made only of spaces passes and becomes
        // a sticker.
        if (!textInput.getText().toString().equals("")) {
            String text = textInput.getText().toString();
            // The sticker starts at the origin, in opaque black, using
            // the Arbutus Slab font.
            StickerConfig config = new StickerConfig(0.0F, 0.0F, AppUtils.dpToPx(activity, 200.0F),
                    AppUtils.dpToPx(activity, 200.0F), 1, false, 1.0F, 0.0F, text, Color.BLACK,
                    "arbutusslabregular.ttf", false, false, false, false, false, false, 0, 0, "", 0);
            TextSticker sticker = new TextSticker(activity, config);
            activity.stickerFrame.addTextSticker(sticker);
            // Serializing after addTextSticker puts the new sticker into model.json before the
            // model is written out, so the saved state includes it.
            activity.model.json = activity.serializeStickers();
            activity.model.save(activity);
            activity.showTextFormatFragment(sticker);
            // Only an added text closes the dialog; on empty input it stays open with the error.
            dialog.dismiss();
        } else {
            textInput.setError(activity.getString(R.string.enter_text));
        }
    }
}
