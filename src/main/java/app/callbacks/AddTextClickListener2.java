/*
 * Handles the confirm button of an add-text dialog. Non-empty input becomes a new text sticker on
 * the activity's sticker view and closes the dialog; empty input puts an error on the field
 * instead.
 */
package app.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import birthday.card.maker.sticker.TextSticker;
import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity2;

import com.google.android.material.textfield.TextInputEditText;

public class AddTextClickListener2 implements View.OnClickListener {

    public final GreetingsMakerReadyMadeActivity2 activity;
    public final TextInputEditText inputText;
    public final AlertDialog dialog;

    public AddTextClickListener2(GreetingsMakerReadyMadeActivity2 activity, TextInputEditText inputText, AlertDialog dialog) {
        this.activity = activity;
        this.inputText = inputText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // This is an exact string check, so input made only of spaces counts as text and is added.
        if (!inputText.getText().toString().equals("")) {
            // The sticker id is the current time in milliseconds, an underscore and the typed
            // text, for example "12345_Hi".
            activity.stickerView.addSticker(new TextSticker(activity, System.currentTimeMillis() + "_" + inputText.getText(), inputText.getText().toString()));
            // Only an added text closes the dialog; on empty text it stays open with the error.
            dialog.dismiss();
        } else {
            inputText.setError(activity.getString(R.string.enter_text));
        }
    }
}
