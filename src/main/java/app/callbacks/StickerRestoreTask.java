/*
 * Restores saved stickers onto the editor's sticker frame once its views are measured. run()
 * chains posts through four views. It then converts each StickerConfig's percentage position and
 * size into pixels of the frame and adds an image, frame or text sticker according to the type
 * code. While the isFirstTime preference is still true, it also adds a showcase hint over the
 * layers button. At the end it sets the activity's overlaysLoaded flag and dismisses the loading
 * dialog.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import app.sticker.FrameSticker;
import app.sticker.ImageSticker;
import app.sticker.StickerConfig;
import app.sticker.StickerSerializer;
import app.sticker.TextSticker;
import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerActivity2;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;

public class StickerRestoreTask implements Runnable {

    /**
     * Holds the configs read by run(). Their position and size fields are overwritten in place
     * with pixel values.
     */
    public final StickerSerializer stickerData;
    public final GreetingsMakerActivity2 activity;

    public StickerRestoreTask(GreetingsMakerActivity2 activity, StickerSerializer stickerData) {
        this.activity = activity;
        this.stickerData = stickerData;
    }

    @Override
    public void run() {
        // wait until every involved view has been laid out
        activity.findViewById(R.id.greetings_maker_base).post(new Runnable() {
            @Override
            public void run() {
                // Each post queues the next step behind the work already pending on the UI thread
                // for that view.
                activity.findViewById(R.id.rl_parent).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.stickerFrame.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.greetingsImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The guard makes the restore run once. The finally block
                                        // sets overlaysLoaded even after an exception, so a second run
                                        // cannot add stickers twice.
                                        if (!activity.overlaysLoaded) {
                                            try {
                                                ArrayList<StickerConfig> configs = stickerData.stickerConfigs;
                                                for (int i = 0; i < configs.size(); i++) {
                                                    StickerConfig config = configs.get(i);
                                                    // stored values are percentages of the sticker frame size
                                                    float xPos = activity.stickerFrame.getWidth() * (config.x / 100.0f);
                                                    float yPos = activity.stickerFrame.getHeight() * (config.y / 100.0f);
                                                    // Example: x = 25 on a frame 800 px wide gives 800 *
                                                    // 0.25 = 200 px, and height = 10 on a frame 600 px
                                                    // tall gives 60 px.
                                                    float width = activity.stickerFrame.getWidth() * (config.width / 100.0f);
                                                    float height = activity.stickerFrame.getHeight() * (config.height / 100.0f);

                                                    // The configs now hold pixels. Converting them again
                                                    // would scale the pixel values, and the
                                                    // overlaysLoaded guard keeps that from happening.
                                                    config.x = xPos;
                                                    config.y = yPos;
                                                    config.width = width;
                                                    config.height = height;

                                                    // Type 0 becomes an image sticker and type 2 a frame
                                                    // sticker added through addFrameSticker. Any other
                                                    // code becomes a text sticker.
                                                    if (config.type == 0) {
                                                        ImageSticker sticker = new ImageSticker(activity, config);
                                                        activity.stickerFrame.addSticker(sticker);
                                                    } else if (config.type == 2) {
                                                        FrameSticker sticker = new FrameSticker(activity, config);
                                                        activity.stickerFrame.addFrameSticker(sticker);
                                                    } else {
                                                        TextSticker sticker = new TextSticker(activity, config);
                                                        activity.stickerFrame.addTextSticker(sticker);
                                                    }
                                                }
                                                // The hint flag is stored in the "MyPrefs" file
                                                // under isFirstTime. It defaults to true, so the
                                                // hint appears while the key is absent.
                                                SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                                // one-time hint for the layers button
                                                if (prefs.getBoolean("isFirstTime", true)) {
                                                    ViewTarget target = new ViewTarget(R.id.layers, activity);
                                                    final ShowcaseView showcaseView = new ShowcaseView(activity, false);
                                                    showcaseView.setTarget(Target.NONE);
                                                    ViewGroup parent = activity.findViewById(android.R.id.content);
                                                    // Adding at the current child count places the
                                                    // showcase after every existing content child, so it
                                                    // is drawn above them.
                                                    int childCount = parent.getChildCount();
                                                    showcaseView.setTarget(target);
                                                    showcaseView.setContentTitle("Adjust Layers and Lock!");
                                                    showcaseView.setContentText("Click here to lock text or image and adjust layers");
                                                    showcaseView.setStyle(R.style.CustomShowcaseTheme2);
                                                    // Touches do not reach the content under the hint,
                                                    // and a touch outside the highlighted area hides it.
                                                    showcaseView.setBlocksTouches(true);
                                                    showcaseView.setHideOnTouchOutside(true);
                                                    parent.addView(showcaseView, childCount);
                                                    // If the shot-state store says it was shown, the view is
                                                    // hidden. Otherwise show() runs here. In both cases show()
                                                    // is posted once more to the UI thread.
                                                    if (!showcaseView.shotStateStore.hasShot()) {
                                                        showcaseView.show();
                                                    } else {
                                                        showcaseView.setVisibility(View.GONE);
                                                    }
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showcaseView.show();
                                                        }
                                                    });

                                                    // commit writes the flag synchronously before the
                                                    // restore ends, so later restores skip the hint even
                                                    // if the user never touches it.
                                                    prefs.edit().putBoolean("isFirstTime", false).commit();
                                                }
                                                // Clears any selection left by adding stickers, so
                                                // the editor opens with nothing selected.
                                                if (activity.stickerFrame.getCurrentSticker() != null) {
                                                    activity.stickerFrame.deselectAll();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Runs after success or failure. Stickers added
                                                // before an exception stay on the frame, and the
                                                // loading dialog is dismissed either way.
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
