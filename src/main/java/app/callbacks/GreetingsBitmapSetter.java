/*
 * Wraps setting a bitmap on GreetingsMakerActivity's image view in a Runnable, so the view update
 * can be scheduled, for example on the UI thread, instead of done inline.
 */
package app.callbacks;

import android.graphics.Bitmap;

import birthday.card.maker.activity.GreetingsMakerActivity;

public class GreetingsBitmapSetter implements Runnable {
  public final GreetingsMakerActivity activity;
  public final Bitmap bitmap;

  public GreetingsBitmapSetter(GreetingsMakerActivity activity, Bitmap bitmap) {
    this.activity = activity;
    this.bitmap = bitmap;
  }

  @Override public void run() {
    activity.imageView.setImageBitmap(bitmap);
  }
}
