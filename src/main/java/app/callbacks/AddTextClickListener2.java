package app.callbacks;

import app.util.AppUtils;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.sticker.StickerConfig;
import app.sticker.TextSticker2;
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
        // Empty text adds no sticker and sets an error on the field instead.
        if (!inputText.getText().toString().equals("")) {
            // The sticker starts at 0,0 with a size of 200 by 200 dp, converted to px. It takes
            // the entered text in black with the arbutusslabregular.ttf font.
            StickerConfig config = new StickerConfig(0.0f, 0.0f, AppUtils.dpToPx(activity, 200.0f),
                    AppUtils.dpToPx(activity, 200.0f), 1, false, 0.0f, 0.0f, inputText.getText().toString(), Color.BLACK, "arbutusslabregular.ttf", false, false, false, false, false, false, 0, 0, "", 0);
            activity.stickerView.addSticker(new TextSticker(activity, System.currentTimeMillis() + "_" + inputText.getText(), inputText.getText().toString()));
            // Only an added text closes the dialog; on empty text it stays open with the error.
            dialog.dismiss();
        } else {
            inputText.setError(activity.getString(R.string.enter_text));
        }
    }
}
