/*
 * Rebuilds the overlays of a saved ready-made card on GreetingsMakerReadyMadeActivity's sticker
 * view from JSON. run chains posts through the parent layout, sticker view and image view, then
 * sizes the sticker view to the image height. It then walks the overlays array, turning each entry
 * into a DrawableSticker (sticker or frame) or a TextSticker positioned by a saved 3x3 matrix. The
 * activity's overlaysLoaded flag limits this to one load, and the loading dialog is dismissed
 * however parsing ends.
 */
package app.callbacks;

import app.util.AppUtils;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import app.greetings.core.sticker.DrawableSticker;
import app.util.FontUtils;

import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity;
import birthday.card.maker.sticker.TextSticker;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadyMadeOverlayLoader implements Runnable {
  public final GreetingsMakerReadyMadeActivity activity;
  /**
   * Holds an overlays array whose entries carry overlay_type, the nine matrix values under the
   * keys 0 to 8, and fields specific to each type.
   */
  public final JSONObject overlays;

  public ReadyMadeOverlayLoader(GreetingsMakerReadyMadeActivity activity, JSONObject overlays) {
    this.activity = activity;
    this.overlays = overlays;
  }

  @Override public void run() {
    // Each post queues the next step behind messages already on the main thread, giving layout a
    // chance to run before imageView's height is read.
    activity.findViewById(R.id.rl_parent).post(new Runnable() {
      @Override public void run() {
        activity.stickerView.post(new Runnable() {
          @Override public void run() {
            activity.imageView.post(new Runnable() {
              @Override public void run() {
                // Stops a second run from adding every overlay again.
                if (activity.overlaysLoaded) return;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.stickerView.getLayoutParams();
                // The sticker view takes the displayed image's height, so overlays are placed over
                // an area the size of the image.
                layoutParams.height = activity.imageView.getHeight();
                activity.stickerView.setLayoutParams(layoutParams);
                try {
                  // A JSONException from a required field or a NumberFormatException from a matrix
                  // value jumps to the outer catch. Overlays after a bad entry are then skipped,
                  // while those already added stay.
                  JSONArray overlayArray = overlays.getJSONArray("overlays");
                  for (int i = 0; i < overlayArray.length(); i++) {
                    JSONObject overlay = overlayArray.getJSONObject(i);
                    String overlayType = overlay.getString("overlay_type");
                    float[] matrixValues = new float[9];
                    for (int j = 0; j < 9; j++) {
                      // Indices 2 and 5 are the Matrix translate X and Y entries, stored in dp and
                      // converted to pixels for this screen; scale, skew and perspective entries
                      // are used as stored.
                      if (j == 2 || j == 5) {
                        matrixValues[j] = AppUtils.dpToPx(activity, Float.parseFloat(overlay.getString("" + j)));
                      } else {
                        matrixValues[j] = Float.parseFloat(overlay.getString("" + j));
                      }
                    }
                    Matrix matrix = new Matrix();
                    matrix.setValues(matrixValues);
                    // Sticker and frame overlays read their image with createFromPath, so their
                    // uri fields are used as file paths; any other type is treated as text.
                    if (overlayType.equals("overlay_type_sticker")) {

                      String url = overlay.getString("overlay_remote_uri");
                      BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(url);

                      DrawableSticker sticker = new DrawableSticker(drawable, 0, url);
                      activity.stickerView.addSticker(sticker);
                      sticker.overlayType = "overlay_type_sticker";
                      // Opacity is optional: a missing or non-integer value is only logged, and
                      // the sticker keeps its default.
                      try {
                        int opacity = Integer.parseInt(overlay.getString("overlay_opacity"));
                        sticker.setOpacity(opacity);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      // The saved matrix replaces the sticker's transform after addSticker, so it
                      // sets the final position.
                      sticker.matrix.set(matrix);

                      activity.stickerView.invalidate();
                    } else if (overlayType.equals("overlay_type_frame")) {
                      String uri = overlay.getString("overlay_uri");
                      BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(uri);

                      DrawableSticker sticker = new DrawableSticker(drawable, 0, uri);
                      activity.stickerView.addSticker(sticker);
                      sticker.overlayType = "overlay_type_frame";
                      try {
                        int opacity = Integer.parseInt(overlay.getString("overlay_opacity"));
                        sticker.setOpacity(opacity);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      // Frames also take an optional integer color filter, handled the same way as
                      // opacity.
                      try {
                        int colorFilter = Integer.parseInt(overlay.getString("overlay_frame_color_filter"));
                        sticker.setFrameColorFilter(colorFilter);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      sticker.matrix.set(matrix);
                      activity.stickerView.invalidate();
                    } else {
                      String text = overlay.getString("overlay_text");
                      String font = overlay.getString("overlay_font");
                      // The id is the current milliseconds, an underscore and the overlay text.
                      String id = System.currentTimeMillis() + "_" + text;
                      TextSticker sticker = new TextSticker(activity, id
                          , text
                      );
                      sticker.setDrawable(activity.getDrawable(R.drawable.sticker_transparent_background));
                      // Color, the style flags and the neon radius and color are required, so a
                      // missing one ends the loop as described above.
                      int color = Integer.parseInt(overlay.getString("overlay_color"));
                      // A flag is true only for the exact string true; any other value, such as
                      // True, gives false.
                      boolean bold = overlay.getString("overlay_bold").equals("true");
                      boolean italic = overlay.getString("overlay_italic").equals("true");
                      boolean underline = overlay.getString("overlay_underline").equals("true");
                      boolean strikeThrough = overlay.getString("overlay_strike_through").equals("true");
                      boolean fillStroke = overlay.getString("overlay_fill_stroke").equals("true");
                      boolean neonEnabled = overlay.getString("overlay_neon_enabled").equals("true");
                      int neonRadius = Integer.parseInt(overlay.getString("overlay_neon_radius"));
                      int neonColor = Integer.parseInt(overlay.getString("overlay_neon_color"));
                      sticker.text = text;
                      // FontUtils maps the stored font name to a font resource, and the name
                      // itself is passed along with the typeface.
                      sticker.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(activity, FontUtils.getFontResId(font)), font);
                      sticker.setTextColor(color);
                      sticker.setBold(bold);
                      sticker.setItalic(italic);
                      sticker.setUnderline(underline);
                      sticker.setStrikeThrough(strikeThrough);
                      sticker.setFillStroke(fillStroke);
                      sticker.setNeonEnabled(neonEnabled);
                      sticker.setNeonColor(neonColor);
                      sticker.setNeonRadius(neonRadius);

                      try {
                        float size = Float.parseFloat(overlay.getString("overlay_text_size"));
                        // Text size is stored in dp and converted like the translation entries; if
                        // it is absent or malformed, the sticker keeps its current size.
                        sticker.setTextSize(AppUtils.dpToPx(activity, size));
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      // refresh runs once with text and style set before adding, and again after
                      // the saved matrix replaces the transform; the add, matrix, refresh order
                      // matches the sticker and frame branches.
                      sticker.refresh();
                      activity.stickerView.addSticker(sticker);
                      sticker.matrix.set(matrix);
                      sticker.refresh();
                      activity.stickerView.invalidate();
                    }
                  }
                  // Clears any current selection so the loaded card opens with no sticker
                  // selected.
                  if (activity.stickerView.getCurrentSticker() != null) {
                    activity.stickerView.clearCurrentSticker();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                } finally {
                  // Set in finally, so a parse failure still marks loading as done and closes the
                  // dialog; loadingDialog must already exist when this runs.
                  activity.overlaysLoaded = true;
                  activity.loadingDialog.dismiss();
                }
              }
            });
          }
        });
      }
    });
  }
}
