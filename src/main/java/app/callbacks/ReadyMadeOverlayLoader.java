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
  public final JSONObject overlays;

  public ReadyMadeOverlayLoader(GreetingsMakerReadyMadeActivity activity, JSONObject overlays) {
    this.activity = activity;
    this.overlays = overlays;
  }

  @Override public void run() {
    activity.findViewById(R.id.rl_parent).post(new Runnable() {
      @Override public void run() {
        activity.stickerView.post(new Runnable() {
          @Override public void run() {
            activity.imageView.post(new Runnable() {
              @Override public void run() {
                if (activity.overlaysLoaded) return;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.stickerView.getLayoutParams();
                layoutParams.height = activity.imageView.getHeight();
                activity.stickerView.setLayoutParams(layoutParams);
                try {
                  JSONArray overlays_ = overlays.getJSONArray("overlays");
                  for (int i = 0; i < overlays_.length(); i++) {
                    JSONObject obj = overlays_.getJSONObject(i);
                    String overlayType = obj.getString("overlay_type");
                    float[] matrix = new float[9];
                    for (int j = 0; j < 9; j++) {
                      if (j == 2 || j == 5) {
                        float f = Float.parseFloat(obj.getString("" + j));
                        matrix[j] = AppUtils.dpToPx(activity, f);
                      } else {
                        matrix[j] = Float.parseFloat(obj.getString("" + j));
                      }
                    }
                    Matrix matrix_ = new Matrix();
                    matrix_.setValues(matrix);
                    if (overlayType.equals("overlay_type_sticker")) {

                      String url = obj.getString("overlay_remote_uri");
                      BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(url);

                      DrawableSticker sticker = new DrawableSticker(drawable, 0, url);
                      activity.stickerView.addSticker(sticker);
                      sticker.overlayType = "overlay_type_sticker";
                      try {
                        int opa = Integer.parseInt(obj.getString("overlay_opacity"));
                        sticker.setOpacity(opa);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      sticker.matrix.set(matrix_);

                      activity.stickerView.invalidate();
                    } else if (overlayType.equals("overlay_type_frame")) {
                      String uri = obj.getString("overlay_uri");
                      BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromPath(uri);

                      DrawableSticker sticker = new DrawableSticker(drawable, 0, uri);
                      activity.stickerView.addSticker(sticker);
                      sticker.overlayType = "overlay_type_frame";
                      try {
                        int opa = Integer.parseInt(obj.getString("overlay_opacity"));
                        sticker.setOpacity(opa);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      try {
                        int colorFilter = Integer.parseInt(obj.getString("overlay_frame_color_filter"));
                        sticker.setFrameColorFilter(colorFilter);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      sticker.matrix.set(matrix_);
                      activity.stickerView.invalidate();
                    } else {
                      String text = obj.getString("overlay_text");
                      String font = obj.getString("overlay_font");
                      String id = System.currentTimeMillis() + "_" + text;
                      TextSticker sticker = new TextSticker(activity, id
                          , text
                      );
                      sticker.setDrawable(activity.getDrawable(R.drawable.sticker_transparent_background));
                      int color = Integer.parseInt(obj.getString("overlay_color"));
                      boolean bold = obj.getString("overlay_bold").equals("true");
                      boolean italic = obj.getString("overlay_italic").equals("true");
                      boolean underline = obj.getString("overlay_underline").equals("true");
                      boolean strikeThrough = obj.getString("overlay_strike_through").equals("true");
                      boolean fillStroke = obj.getString("overlay_fill_stroke").equals("true");
                      boolean neonEnabled = obj.getString("overlay_neon_enabled").equals("true");
                      int neonRadius = Integer.parseInt(obj.getString("overlay_neon_radius"));
                      int neonColor = Integer.parseInt(obj.getString("overlay_neon_color"));
                      sticker.text = text;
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
                        float size = Float.parseFloat(obj.getString("overlay_text_size"));
                        sticker.setTextSize(AppUtils.dpToPx(activity, size));
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      sticker.refresh();
                      activity.stickerView.addSticker(sticker);
                      sticker.matrix.set(matrix_);
                      sticker.refresh();
                      activity.stickerView.invalidate();
                    }
                  }
                  if (activity.stickerView.getCurrentSticker() != null) {
                    activity.stickerView.clearCurrentSticker();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                } finally {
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
