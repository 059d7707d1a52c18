/*
 * Rebuilds the saved overlays of a card on the editor's sticker view from a JSON description. The
 * task waits for a chain of view posts, then loads once, guarded by activity.overlaysLoaded. Each
 * entry of the "overlays" array becomes an image sticker, a frame or a text sticker, and gets its
 * stored 3x3 matrix. When the loop ends or fails, the loaded flag is set and the activity's
 * loading dialog closes.
 */
package app.callbacks;

import app.util.AppUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import app.greetings.core.sticker.DrawableSticker;
import app.util.FontUtils;

import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerActivity;
import birthday.card.maker.sticker.TextSticker;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadOverlaysTask implements Runnable {

    public final GreetingsMakerActivity activity;
    public final JSONObject overlays;
    public final DisplayMetrics metrics;

    public LoadOverlaysTask(GreetingsMakerActivity activity,
                            JSONObject overlays,
                            DisplayMetrics metrics) {
        this.activity = activity;
        this.overlays = overlays;
        this.metrics = metrics;
    }

    @Override
    public void run() {
        // Nested posts defer loading until each of these views has been laid out
        activity.findViewById(R.id.greetings_maker_base).post(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.rl_parent).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.stickerView.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // overlaysLoaded acts as a one-shot guard. It is set in finally,
                                        // so a later run of this task loads nothing.
                                        if (!activity.overlaysLoaded) {
                                            try {
                                                // A missing "overlays" key or any other uncaught
                                                // exception jumps to the outer catch. Overlays added
                                                // before it stay on the view, and the rest are
                                                // skipped.
                                                JSONArray stickers = overlays.getJSONArray("overlays");
                                                for (int i = 0; i < stickers.length(); i++) {
                                                    JSONObject overlayInfo = stickers.getJSONObject(i);
                                                    String overlayType = overlayInfo.getString("overlay_type");
                                                    // Keys "0".."8" hold the overlay's matrix values
                                                    float[] matrixValues = new float[9];
                                                    int j = 0;
                                                    while (j < 9) {
                                                        // Values are stored as strings, so each one is
                                                        // parsed; a missing key or a non-numeric value
                                                        // aborts the whole load.
                                                        matrixValues[j] = Float.parseFloat(overlayInfo.getString("" + j));
                                                        ++j;
                                                    }
                                                    Matrix matrix = new Matrix();
                                                    // setValues takes the nine values in row-major
                                                    // order, matching keys "0" through "8".
                                                    matrix.setValues(matrixValues);
                                                    // Remote-URI overlays load from overlay_remote_uri exactly
                                                    // like stickers and are re-tagged as stickers.
                                                    if (overlayType.equals("overlay_type_sticker") ||
                                                            overlayType.equals("overlay_remote_uri")) {
                                                        String overlayUri = overlayInfo.getString("overlay_remote_uri");
                                                        Bitmap bitmap = BitmapFactory.decodeFile(overlayUri);
                                                        // Only image stickers get the display density;
                                                        // frames keep the bitmap's decoded density.
                                                        bitmap.setDensity(metrics.densityDpi);
                                                        Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                                                        // The file path doubles as the sticker's identifier,
                                                        // so the same path can later be written back as the
                                                        // overlay's URI.
                                                        DrawableSticker sticker = new DrawableSticker(drawable, 0, overlayUri);
                                                        // The sticker is added before its matrix is set, so
                                                        // whatever transform it had on adding is replaced by
                                                        // the saved one further down.
                                                        activity.stickerView.addSticker(sticker);
                                                        sticker.overlayType = "overlay_type_sticker";
                                                        try {
                                                            // Opacity is parsed from a decimal string; a missing
                                                            // or non-numeric value only prints a trace and keeps
                                                            // the default opacity.
                                                            sticker.setOpacity(Integer.parseInt(overlayInfo.getString("overlay_opacity")));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        sticker.matrix.set(matrix);
                                                        activity.stickerView.invalidate();
                                                    } else if (overlayType.equals("overlay_type_frame")) {
                                                        String overlayUri = overlayInfo.getString("overlay_uri");
                                                        Bitmap bitmap = BitmapFactory.decodeFile(overlayUri);
                                                        Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                                                        DrawableSticker sticker = new DrawableSticker(drawable, 0, overlayUri);
                                                        activity.stickerView.addSticker(sticker);
                                                        sticker.overlayType = "overlay_type_frame";
                                                        try {
                                                            sticker.setOpacity(Integer.parseInt(overlayInfo.getString("overlay_opacity")));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            // The filter is stored as a decimal integer string,
                                                            // such as "-16777216" for opaque black; a parse
                                                            // failure leaves the frame unfiltered.
                                                            sticker.setFrameColorFilter(Integer.parseInt(overlayInfo.getString("overlay_frame_color_filter")));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        sticker.matrix.set(matrix);
                                                        activity.stickerView.invalidate();
                                                    } else {
                                                        // Any type other than the three above is read as
                                                        // text, so every text key below must be present or
                                                        // the load stops.
                                                        String overlayText = overlayInfo.getString("overlay_text");
                                                        String overlayFont = overlayInfo.getString("overlay_font");

                                                        // Example identifier: load time in milliseconds, an
                                                        // underscore, then the text, such as "<millis>_Happy
                                                        // Birthday".
                                                        String identifier = System.currentTimeMillis() + "_" + overlayText;
                                                        TextSticker textSticker = new TextSticker(activity, identifier, overlayText);

                                                        Drawable background = activity.getDrawable(R.drawable.sticker_transparent_background);
                                                        textSticker.setDrawable(background);

                                                        // Colors are signed ARGB integers stored as decimal
                                                        // strings.
                                                        int color = Integer.parseInt(overlayInfo.getString("overlay_color"));
                                                        // Each flag is true only for the exact string
                                                        // "true"; any other value, such as "True", counts as
                                                        // false.
                                                        boolean bold = overlayInfo.getString("overlay_bold").equals("true");
                                                        boolean italic = overlayInfo.getString("overlay_italic").equals("true");
                                                        boolean underline = overlayInfo.getString("overlay_underline").equals("true");
                                                        boolean overStrike = overlayInfo.getString("overlay_strike_through").equals("true");
                                                        boolean hollowText = overlayInfo.getString("overlay_fill_stroke").equals("true");
                                                        boolean neon = overlayInfo.getString("overlay_neon_enabled").equals("true");
                                                        int neonRadius = Integer.parseInt(overlayInfo.getString("overlay_neon_radius"));
                                                        int neonColor = Integer.parseInt(overlayInfo.getString("overlay_neon_color"));

                                                        // The stored font name is mapped to a font resource,
                                                        // and the name is kept on the sticker along with the
                                                        // typeface.
                                                        int fontResId = FontUtils.getFontResId(overlayFont);
                                                        textSticker.text = overlayText;
                                                        textSticker.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(activity, fontResId), overlayFont);
                                                        textSticker.setTextColor(color);
                                                        textSticker.setBold(bold);
                                                        textSticker.setItalic(italic);
                                                        textSticker.setUnderline(underline);
                                                        textSticker.setStrikeThrough(overStrike);
                                                        textSticker.setFillStroke(hollowText);
                                                        textSticker.setNeonEnabled(neon);
                                                        textSticker.setNeonColor(neonColor);
                                                        textSticker.setNeonRadius(neonRadius);
                                                        try {
                                                            // The size is stored in dp and converted to pixels
                                                            // here; a bad value keeps the sticker's default
                                                            // size.
                                                            textSticker.setTextSize(AppUtils.dpToPx(activity, Float.parseFloat(overlayInfo.getString("overlay_text_size"))));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // refresh runs after all styling setters and before
                                                        // adding, so the sticker is added with its final
                                                        // styled appearance.
                                                        textSticker.refresh();
                                                        activity.stickerView.addSticker(textSticker);
                                                        textSticker.matrix.set(matrix);
                                                        activity.stickerView.invalidate();
                                                    }

                                                }
                                                // Leaves no sticker selected once loading ends, so
                                                // the last added one is not shown as selected.
                                                if (activity.stickerView.getCurrentSticker() != null) {
                                                    activity.stickerView.clearCurrentSticker();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Runs on success and failure alike, so a broken
                                                // entry still closes the loading dialog and blocks
                                                // any later reload.
                                                activity.overlaysLoaded = true;
                                                activity.loadingDialog.dismiss();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

            }
        });
    }
}
