package app.callbacks;

import android.net.Uri;

import birthday.card.maker.activity.GreetingsMakerActivity2;

public class LoadPreviewImageTask implements Runnable {
    public final GreetingsMakerActivity2 activity;

    public LoadPreviewImageTask(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.greetingsImageView.setImageURI(Uri.parse("file://" + activity.model.backgroundPath));
    }
}
