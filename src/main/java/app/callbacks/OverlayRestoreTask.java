/*
 * Rebuilds the saved overlays of a ready-made card from a JSON config. run() chains posts through
 * three views before doing any work. It then sets the sticker view's height to the background's
 * height and walks the "overlays" array, creating image, frame or text stickers and applying each
 * saved transform matrix. The activity's overlaysLoaded flag limits the restore to one pass, and
 * the loading dialog is dismissed whether parsing succeeds or fails.
 */
package app.callbacks;

import app.util.AppUtils;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import app.greetings.core.sticker.DrawableSticker;
import app.util.FontUtils;
import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity2;
import birthday.card.maker.sticker.TextSticker;

import org.json.JSONArray;
import org.json.JSONObject;

public class OverlayRestoreTask implements Runnable {
    public final GreetingsMakerReadyMadeActivity2 activity;
    /**
     * Parsed card description. Every value in it, numbers included, is read with getString and
     * then parsed, so all fields must be present as strings or numbers that convert to the
     * expected form.
     */
    public final JSONObject config;

    public OverlayRestoreTask(GreetingsMakerReadyMadeActivity2 activity, JSONObject config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void run() {
        // wait until every involved view has been laid out
        activity.findViewById(R.id.rl_parent).post(new Runnable() {
            @Override
            public void run() {
                // Each post puts the next step at the end of the UI queue, behind work already
                // queued for that view.
                activity.stickerView.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.backgroundView.post(new Runnable() {
                            @Override
                            public void run() {
                                // overlaysLoaded is set in the finally block below, so a failed
                                // restore is not tried again on a later run.
                                if (!activity.overlaysLoaded) {
                                    // The cast requires the sticker view's parent to be a
                                    // RelativeLayout. Only the height is changed; the width stays
                                    // as laid out.
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.stickerView.getLayoutParams();
                                    params.height = activity.backgroundView.getHeight();
                                    activity.stickerView.setLayoutParams(params);
                                    try {
                                        // If the "overlays" key is missing, this throws. The outer
                                        // catch logs it, and finally still marks the overlays
                                        // loaded and hides the dialog.
                                        JSONArray overlaysArray = config.getJSONArray("overlays");
                                        for (int i = 0; i < overlaysArray.length(); i++) {
                                            JSONObject overlay = overlaysArray.getJSONObject(i);
                                            String type = overlay.getString("overlay_type");
                                            // Keys "0" to "8" are read in the order
                                            // Matrix.setValues expects: 2 is the x translation, 5
                                            // the y translation, and the other entries are used as
                                            // stored. A missing key or non-numeric value jumps to
                                            // the outer catch and skips this and all later
                                            // overlays.
                                            float[] matrixValues = new float[9];
                                            for (int j = 0; j < 9; j++) {
                                                // translation entries (2 and 5) are stored in dp
                                                if (j == 2 || j == 5) {
                                                    // The JSON key is the matrix index written as a
                                                    // string.
                                                    String key = "" + j;
                                                    matrixValues[j] = AppUtils.dpToPx(activity, Float.parseFloat(overlay.getString(key)));
                                                } else {
                                                    String key = "" + j;
                                                    matrixValues[j] = Float.parseFloat(overlay.getString(key));
                                                }
                                            }
                                            Matrix imageMatrix = new Matrix();
                                            imageMatrix.setValues(matrixValues);
                                            // The type string picks the branch. Any value other
                                            // than the sticker and frame types, including an
                                            // unknown one, is built as a text sticker.
                                            if (type.equals("overlay_type_sticker")) {
                                                String fileRemoteUri = overlay.getString("overlay_remote_uri");
                                                // The image comes from the file path stored under
                                                // overlay_remote_uri, and the same path is handed to
                                                // the sticker.
                                                DrawableSticker sticker = new DrawableSticker((BitmapDrawable) BitmapDrawable.createFromPath(fileRemoteUri), 0, fileRemoteUri);
                                                activity.stickerView.addSticker(sticker);
                                                sticker.overlayType = "overlay_type_sticker";
                                                // Opacity is optional. A missing or non-integer
                                                // value is only logged, and the sticker keeps the
                                                // opacity it already had.
                                                try {
                                                    sticker.setOpacity(Integer.parseInt(overlay.getString("overlay_opacity")));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The saved matrix is set after addSticker, so it
                                                // overrides whatever transform the sticker had at
                                                // that point.
                                                sticker.matrix.set(imageMatrix);
                                                activity.stickerView.invalidate();
                                            } else if (type.equals("overlay_type_frame")) {
                                                // Frames read their image path from overlay_uri, not
                                                // overlay_remote_uri.
                                                String sourcePathUri = overlay.getString("overlay_uri");
                                                DrawableSticker sticker = new DrawableSticker((BitmapDrawable) BitmapDrawable.createFromPath(sourcePathUri), 0, sourcePathUri);
                                                activity.stickerView.addSticker(sticker);
                                                sticker.overlayType = "overlay_type_frame";
                                                try {
                                                    sticker.setOpacity(Integer.parseInt(overlay.getString("overlay_opacity")));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The color filter is parsed as a signed decimal
                                                // int, so opaque red (0xFFFF0000) must be stored as
                                                // "-65536". A bad value is only logged.
                                                try {
                                                    int colorFilter = Integer.parseInt(overlay.getString("overlay_frame_color_filter"));
                                                    sticker.setFrameColorFilter(colorFilter);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                sticker.matrix.set(imageMatrix);
                                                activity.stickerView.invalidate();
                                            } else {
                                                String text = overlay.getString("overlay_text");
                                                String font = overlay.getString("overlay_font");
                                                // A fresh id is built from the current time and the
                                                // text, so restored text stickers do not keep any
                                                // earlier id.
                                                String id = System.currentTimeMillis() + "_" + text;
                                                TextSticker sticker = new TextSticker(activity, id, text);
                                                // Text stickers are given a transparent background
                                                // drawable before they are styled.
                                                sticker.setDrawable(activity.getDrawable(R.drawable.sticker_transparent_background));
                                                int color = Integer.parseInt(overlay.getString("overlay_color"));
                                                // A flag is true only for the exact string "true";
                                                // "True" or "1" read as false. Unlike opacity, these
                                                // style fields are required: if one is missing, this
                                                // overlay and all later ones are skipped.
                                                boolean isBold = overlay.getString("overlay_bold").equals("true");
                                                boolean isItalic = overlay.getString("overlay_italic").equals("true");
                                                boolean isUnderlined = overlay.getString("overlay_underline").equals("true");
                                                boolean isStrikethrough = overlay.getString("overlay_strike_through").equals("true");
                                                boolean isStroke = overlay.getString("overlay_fill_stroke").equals("true");
                                                boolean isNeon = overlay.getString("overlay_neon_enabled").equals("true");
                                                int neonRadius = Integer.parseInt(overlay.getString("overlay_neon_radius"));
                                                int neonColor = Integer.parseInt(overlay.getString("overlay_neon_color"));
                                                sticker.text = text;
                                                // The font name is turned into a font resource
                                                // through FontUtils and is also stored on the
                                                // sticker with the typeface.
                                                sticker.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(activity, FontUtils.getFontResId(font)), font);
                                                sticker.setTextColor(color);
                                                sticker.setBold(isBold);
                                                sticker.setItalic(isItalic);
                                                sticker.setUnderline(isUnderlined);
                                                sticker.setStrikeThrough(isStrikethrough);
                                                sticker.setFillStroke(isStroke);
                                                sticker.setNeonEnabled(isNeon);
                                                sticker.setNeonColor(neonColor);
                                                sticker.setNeonRadius(neonRadius);
                                                try {
                                                    // The text size goes through AppUtils.dpToPx like
                                                    // the matrix translations. A missing or bad value is
                                                    // only logged, and the size set before stays.
                                                    sticker.setTextSize(AppUtils.dpToPx(activity, Float.parseFloat(overlay.getString("overlay_text_size"))));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // refresh is called once here with the styled text
                                                // and again after the saved matrix is applied.
                                                sticker.refresh();
                                                activity.stickerView.addSticker(sticker);
                                                sticker.matrix.set(imageMatrix);
                                                sticker.refresh();
                                                activity.stickerView.invalidate();
                                            }
                                        }
                                        // Clears any selection left by adding stickers, so the
                                        // card opens with no sticker selected.
                                        if (activity.stickerView.getCurrentSticker() != null) {
                                            activity.stickerView.clearCurrentSticker();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Runs on success and on failure. Stickers added before an
                                        // exception stay on the view, the dialog is dismissed, and
                                        // the restore is not repeated.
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
}
