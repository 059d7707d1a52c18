/*
 * Runs the card editor screen: the user places text, image, QR and frame stickers on a
 * StickerFrame over a background image, and edits are written back into the CardModel that arrives
 * under the "MODEL" extra. onCreate wires the views, ads and a StickerOperationListener, loads the
 * model, then parses its json on a worker thread and hands the sticker restore back to the UI
 * thread. Most editing callbacks from the bottom fragments and dialogs change the current sticker,
 * redraw the frame, then call serializeStickers and model.save. One format fragment is shown at a
 * time, tracked by fragmentOpen, and picked stickers are recorded in the StickersInfo table of a
 * private SQLite database, one row per remote uri.
 */
package birthday.card.maker.activity;

import app.util.AppUtils;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import birthday.card.maker.R;
import birthday.card.maker.dialog.FrameSelectionDialog;
import birthday.card.maker.dialog.StickerCategoryPickerDialog;
import birthday.card.maker.mysticker.StickerFrame;
import birthday.card.maker.utils.AppOpenManager;

import app.ui.adapter.FrameAdapter;
import app.ui.adapter.ItemChoiceListener;
import app.callbacks.GreetingsActivity2InterstitialLoadCallback;
import app.callbacks.AddTextClickListener;
import app.callbacks.AdsInitActivity;
import app.callbacks.DismissClickListener;
import app.callbacks.DismissUnlockListener;
import app.callbacks.LoadPreviewImageTask;
import app.callbacks.SaveFailureNotifier;
import app.callbacks.SaveFileNameListener;
import app.callbacks.ShareImageTask;
import app.callbacks.StickerRestoreTask;
import app.callbacks.UnlockOnDismissListener;
import app.callbacks.StickerPickerUnlockListener;
import app.callbacks.WatermarkAdLoader;
import app.callbacks.WatermarkRemovedListener;
import app.shared.core.listener.AdController;
import greetings.card.common.listener.StickerCategoriesCallback;
import cardmaker.app.core.callbacks.StickerCategoryOpener;
import cardmaker.app.core.callbacks.WatermarkActionListener;
import app.sticker.StickerInfo;
import app.dialog.ImageColorPickerDialog;
import app.dialog.QrCodeDialog;
import app.dialog.RemoveWatermarkDialog;
import app.dialog.RenameGreetingDialog;
import app.dialog.ReorderDialog;
import app.dialog.StickerPickerDialog;
import app.util.FileUtils;
import app.editor.fragment.AddComponentFragment;
import app.editor.fragment.FormatFrameFragment;
import app.editor.fragment.OpacityFragment;
import cardmaker.app.core.fragment.TextFormatFragment;
import app.shared.core.util.AdManager;
import app.greetings.core.repository.AssetLoader;
import app.greetings.core.repository.StickerCategoryRepository;
import app.shared.core.model.AdConfig;
import greetings.card.common.model.CardModel;
import app.model.FontOption;
import cardmaker.app.core.model.LayerItem;
import app.greetings.core.model.StickerCategory;
import app.sticker.FrameSticker;
import app.sticker.ImageSticker;
import app.sticker.Sticker;
import app.sticker.StickerConfig;
import app.sticker.StickerOperationListener;
import app.sticker.StickerSerializer;
import app.sticker.TextSticker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the callback interfaces of the editor's fragments, adapters and dialogs, so each of
 * them reports its edits straight into this activity, which holds the sticker frame and the model
 * they change.
 */
public class GreetingsMakerActivity2 extends AdsInitActivity implements AddComponentFragment.AddComponentCallback, TextFormatFragment.TextFormatListener, StickerCategoryOpener, ItemChoiceListener, OpacityFragment.OpacityListener, QrCodeDialog.QrSavedListener, FrameAdapter.FramePickListener, FormatFrameFragment.FrameFormatCallback, ReorderDialog.ReorderListener, AdController, WatermarkActionListener {

    /**
     * The canvas holding the sticker views. Order in its stickers list matters: the layer dialog
     * lists it from the last entry to the first, and a newly selected sticker is moved to the last
     * index.
     */
    public StickerFrame stickerFrame;
    /**
     * The card being edited. It comes from the "MODEL" intent extra, and its json field holds the
     * text that serializeStickers produces and that the restore thread in onCreate parses.
     */
    public CardModel model;
    /**
     * Request code for the gallery pick started in onGalleryClicked; onActivityResult tells it
     * apart from request code 0 and from UCrop's crop request.
     */
    private final int REQ_PICK_GALLERY = 512;
    /**
     * True while a format fragment (text, opacity or frame) sits in the bottom container. The show
     * methods return early while it is set; selection, deletion and back presses clear it.
     */
    public boolean fragmentOpen = false;
    /**
     * Mirrors whether the watermark view is hidden; each place in this activity that changes the
     * watermark's visibility also updates this flag.
     */
    public boolean watermarkHidden = false;
    /**
     * Non-null only while the QR dialog is open; its dismiss listener sets it back to null.
     */
    public QrCodeDialog qrDialog;
    public static final int NONE = 0;
    /**
     * Built as a non-cancelable loading dialog in onCreate, but not shown there.
     */
    public AlertDialog loadingDialog;

    public TextView watermarkText;
    public ImageView greetingsImageView;

    public FirebaseAnalytics analytics;
    public AdRequest adRequest;
    public RewardedAd rewardedAd;

    public GreetingsMakerActivity2() {
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Opens the design-complete screen with the current model under the same "MODEL" key this
     * activity reads in onCreate. Being static, it takes the activity as an argument and can be
     * called from helper classes that hold one.
     */
    public static void continueAfterAd(GreetingsMakerActivity2 activity){
        Intent designComplete = new Intent(activity,DesignCompleteActivity.class);
        designComplete.putExtra("MODEL",activity.model);
        activity.startActivity(designComplete);
    }

    @Override
    public void onTextClicked() {
        // The frame is locked for as long as the text dialog is up; when it closes,
        // UnlockOnDismissListener is given this activity.
        stickerFrame.setLocked(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_text_input);
        builder.setCancelable(false);
        AlertDialog txtDialog = builder.create();
        txtDialog.show();
        txtDialog.setOnDismissListener(new UnlockOnDismissListener(this));


        // The dialog's views exist only after show() has inflated the layout set with setView, so
        // these lookups must come after it. The buttons are wired only when all three views are
        // found.
        TextInputEditText editText = txtDialog.findViewById(R.id.dialog_edit_text);
        TextView add = txtDialog.findViewById(R.id.txt_dialog_add_txt_ok);
        TextView cancel = txtDialog.findViewById(R.id.txt_dialog_add_txt_cancel);
        if (add != null && cancel != null && editText != null) {
            add.setOnClickListener(new AddTextClickListener(this, editText, txtDialog));
            cancel.setOnClickListener(new DismissClickListener(this, txtDialog));
        }
    }


    @Override
    public void onImageReady(String remoteUri, String localUri, String category) {
        // Deleting any row with this remote uri before inserting keeps one row per uri, so picking
        // the same frame again replaces its entry. The category column is stored as "frames"
        // whatever category is passed in.
        SQLiteDatabase db = openOrCreateDatabase("InvitationMakerDB", MODE_PRIVATE, null);
        db.delete("StickersInfo", "remoteuri = ?", new String[]{remoteUri});
        ContentValues contentValues = new ContentValues();
        contentValues.put("remoteuri", remoteUri);
        contentValues.put("localuri", localUri);
        contentValues.put("category", "frames");
        db.insert("StickersInfo", null, contentValues);
        db.close();
        // A new frame sticker starts at the top-left corner as a 200dp square converted to pixels,
        // with type 2 and full opacity. Arguments follow the same order as the StickerConfig call
        // in serializeStickers: position, size, type, locked, alpha, rotation, text fields, uri,
        // frame colour.
        StickerConfig config = new StickerConfig(0, 0, AppUtils.dpToPx(this, 200), AppUtils.dpToPx(this, 200), 2, false, 1, 0, "", Color.BLACK, "", false, false, false, false, false, false, 0, 0, localUri, 2);
        FrameSticker sticker = new FrameSticker(this, config);
        stickerFrame.addFrameSticker(sticker);
        // Saving right after the add stores the new sticker together with the others, each with
        // its position re-expressed as a percentage of the frame size.
        model.json = serializeStickers();
        model.save(this);
    }

    /**
     * Whether the drag handle has shrunk the bottom panel to zero height; each tap on the handle
     * flips it.
     */
    public boolean bottomPanelCollapsed = false;
    public ImageView layersButton, dragHandle;

    @Override
    public void onFrameClicked() {
        // Without a network connection the method only shows a toast and leaves the frame
        // unlocked.
        if (AppUtils.isNetworkAvailable(this)) {
            stickerFrame.setLocked(true);
            android.app.AlertDialog frameDialog = new FrameSelectionDialog(this, R.style.MaterialNoActionTheme);
            frameDialog.show();
            frameDialog.setOnDismissListener(new DismissUnlockListener(this));
        } else {
            Toast.makeText(this, "Not Conected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void toggleStroke() {
        // The toggle methods share one shape: flip a flag on the current TextSticker, redraw, then
        // re-serialize and save the whole sticker list. The save runs even when the selection is
        // not a text sticker, rewriting model.json from the frame as it stands.
        if (stickerFrame.getCurrentSticker() != null && stickerFrame.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerFrame.getCurrentSticker()).setStroked(!((TextSticker) stickerFrame.getCurrentSticker()).stroked);
        }
        stickerFrame.invalidate();
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void toggleStrikeThrough() {
        if (stickerFrame.getCurrentSticker() != null && stickerFrame.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerFrame.getCurrentSticker()).setStrikeThrough(!((TextSticker) stickerFrame.getCurrentSticker()).strikeThrough);
        }
        stickerFrame.invalidate();
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void onGalleryClicked() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, REQ_PICK_GALLERY);
    }

    /**
     * stickersLoaded gates the sticker picker and turns true only when StickerCategoryRepository
     * reports its categories in onCreate.
     */
    public boolean stickersLoaded = false, overlaysLoaded = false;
    public InterstitialAd interstitialAd;

    @Override
    public void onStickerClicked() {
        // The event is logged before the network and loading checks, so every tap is counted,
        // including ones that only produce a toast.
        analytics.logEvent("event_sicker_picker_clicked", new Bundle());
        if (AppUtils.isNetworkAvailable(this)) {
            // Until the categories have loaded the picker is not opened; a loading toast is shown
            // and the user has to tap again later.
            if (stickersLoaded) {
                stickerFrame.setLocked(true);
                android.app.AlertDialog stickerPicker = new StickerCategoryPickerDialog(this, R.style.MaterialNoActionTheme);
                stickerPicker.show();
                stickerPicker.setOnDismissListener(new StickerPickerUnlockListener(this));
            } else {
                Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Not Conected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void toggleUnderline() {
        if (stickerFrame.getCurrentSticker() != null && stickerFrame.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerFrame.getCurrentSticker()).setUnderline(!((TextSticker) stickerFrame.getCurrentSticker()).underline);
        }
        stickerFrame.invalidate();
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void deleteCurrentSticker() {
        // Removes the selected sticker from both the list and the view tree, clears the selection,
        // then reports through the frame's operation listener, which onCreate set up to save the
        // model and pop any open format fragment.
        StickerFrame frame = this.stickerFrame;
        frame.stickers.remove(frame.selectedSticker);
        frame.removeView(frame.selectedSticker);
        frame.selectedSticker = null;
        frame.operationListener.onStickerDeleted();
    }

    @Override
    public void onItemStateChanged(int position, boolean locked) {
        // The layer dialog lists stickers from last to first, so its position is mirrored into a
        // list index: with 5 stickers, position 0 maps to index 4 and position 4 to index 0.
        int index = stickerFrame.getStickerCount() -1 - position;
        stickerFrame.stickers.get(index).setLocked(locked);
        model.json = serializeStickers();
        model.save(this);
    }

    public final void showStickerFormatFragment() {
        // Guard so only one format fragment is shown at a time. The current sticker must be
        // non-null here, because its alpha is read to seed the fragment.
        if (fragmentOpen) {
            return;
        }
        fragmentOpen = true;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        float opacity = stickerFrame.getCurrentSticker().getAlpha();
        Fragment opacityFragment = new FormatFrameFragment();
        Bundle args = new Bundle();
        args.putFloat("opacity", opacity);
        opacityFragment.setArguments(args);
        // Replacing the bottom container and adding the transaction to the back stack lets the
        // back button or popBackStack bring back the fragment that was there before.
        transaction.replace(R.id.greetings_maker_base, opacityFragment, "format sticker");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void removeWatermark() {
        // With a loaded rewarded ad, hiding the watermark is handed to WatermarkRemovedListener
        // once the ad is shown; with none, the watermark is hidden at once and the flag set.
        if (rewardedAd != null) {
            rewardedAd.show(this, new WatermarkRemovedListener(this));
        } else {
            watermarkText.setVisibility(View.GONE);
            watermarkHidden = true;
            Toast.makeText(this, "Watermark Removed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The sticker must be a TextSticker; the cast below throws for any other type.
     */
    public final void showTextFormatFragment(Sticker sticker) {
        // Same single-fragment guard as showStickerFormatFragment.
        if (fragmentOpen) {
            return;
        }
        fragmentOpen = true;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        TextSticker textSticker = (TextSticker) sticker;
        String text = textSticker.getText();
        boolean bold = textSticker.bold;
        boolean italic = textSticker.italic;
        boolean underline = textSticker.underline;
        boolean strikeThrough = textSticker.strikeThrough;
        boolean shadow = textSticker.textShadow;
        // The neon radius and colour are read here and sent under the "shadowradius" and
        // "shadowcolor" keys below, so the fragment receives the neon values as its shadow
        // settings.
        int shadowRadius = textSticker.getNeonRadius();
        int shadowColor = textSticker.getNeonColor();
        boolean stroked = textSticker.stroked;
        String font = textSticker.getFont();

        // Each key below carries one current text setting so the fragment opens showing the
        // sticker's present state; renaming a key changes what the fragment receives.
        Fragment formatFragment = new TextFormatFragment();
        Bundle args = new Bundle();
        args.putString("default", text);
        args.putBoolean("isbold", bold);
        args.putBoolean("isitalic", italic);
        args.putBoolean("isUnderline", underline);
        args.putBoolean("isStrikeThrough", strikeThrough);
        args.putBoolean("isTextShadow", shadow);
        args.putInt("shadowradius", shadowRadius);
        args.putInt("shadowcolor", shadowColor);
        args.putBoolean("isstroke", stroked);
        args.putString("font", font);
        formatFragment.setArguments(args);
        transaction.replace(R.id.greetings_maker_base, formatFragment, "format text");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void toggleBold() {
        if (stickerFrame.getCurrentSticker() != null && stickerFrame.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerFrame.getCurrentSticker()).setBold(!((TextSticker) stickerFrame.getCurrentSticker()).bold);
        }
        stickerFrame.invalidate();
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void updateText(String text) {
        // instanceof is false for null, so no separate null check is needed; the text is set only
        // on a TextSticker, while the redraw and save run regardless.
        if (stickerFrame.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerFrame.getCurrentSticker()).setText(text);
        }
        stickerFrame.invalidate();
        model.json = serializeStickers();
        model.save(this);
    }

    /**
     * Builds one StickerConfig per sticker in list order, so the stored order matches the frame's
     * order. Position and size are kept as percentages of the frame: a sticker at x = 150 in a
     * 600px-wide frame is stored as 25, and a 300px-wide sticker there as 50.
     */
    public final String serializeStickers() {
        try {
            int count = stickerFrame.getStickerCount();
            ArrayList<StickerConfig> configs = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Sticker current = stickerFrame.getStickers().get(i);
                // This is float division, so a frame that is not laid out yet (width or height 0)
                // yields Infinity or NaN here rather than throwing.
                float x = current.getX() / (float) stickerFrame.getWidth() * 100;
                float y = current.getY() / (float) stickerFrame.getHeight() * 100;
                float width = current.getWidth() / (float) stickerFrame.getWidth() * 100;
                float height = current.getHeight() / (float) stickerFrame.getHeight() * 100;
                float rotation = current.getRotation();
                int type = current.getType();
                boolean locked = current.locked;
                float alpha = current.getAlpha();
                // Defaults for fields a sticker type does not use: the text fields stay empty for
                // image and frame stickers, and uri stays empty for text stickers.
                String text = "";
                int textColor = 0;
                String font = "";
                boolean bold = false;
                boolean italic = false;
                boolean underline = false;
                boolean strikeThrough = false;
                boolean hasShadow = false;
                boolean stroked = false;
                int neonColor = 0;
                int neonRadius = 0;
                int frameColor = 0;
                String uri = "";
                if (current instanceof TextSticker) {
                    text = ((TextSticker) current).getText();
                    textColor = ((TextSticker) current).getTextColor();
                    font = ((TextSticker) current).getFont();
                    bold = ((TextSticker) current).bold;
                    italic = ((TextSticker) current).italic;
                    underline = ((TextSticker) current).underline;
                    strikeThrough = ((TextSticker) current).strikeThrough;
                    hasShadow = ((TextSticker) current).textShadow;
                    stroked = ((TextSticker) current).stroked;
                    neonColor = ((TextSticker) current).getNeonColor();
                    neonRadius = ((TextSticker) current).getNeonRadius();
                } else if (current instanceof FrameSticker) {
                    frameColor = ((FrameSticker) current).getFrameColor();
                    uri = ((FrameSticker) current).getStickerUri();
                } else {
                    uri = ((ImageSticker) current).getStickerUri();
                }
                StickerConfig config = new StickerConfig(x, y, width, height, type, locked, alpha, rotation, text, textColor, font, bold, italic, underline, strikeThrough, hasShadow, stroked, neonColor, neonRadius, uri, frameColor);
                configs.add(config);
            }
            // The model's id is stored with the configs.
            StickerSerializer serializer = new StickerSerializer(model.id, configs);
            return serializer.serialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any exception gives null, and callers assign this straight into model.json before saving.
        return null;
    }

    /**
     * Walks the list from last to first, so the dialog shows the last sticker on top: with 3
     * stickers the items come from indices 2, 1, 0. An empty frame gives an empty list.
     * onItemStateChanged and onItemMoved mirror positions back the same way.
     */
    public final void showLayersDialog() {
        ArrayList<LayerItem> items = new ArrayList<>();
        int count = stickerFrame.getStickers().size();
        while (--count >= 0) {
            Sticker current = stickerFrame.getStickers().get(count);
            LayerItem item = new LayerItem();
            item.drawable = current.getDrawable();
            item.layerState = current.layerState;
            items.add(item);
        }
        ReorderDialog layersDialog = new ReorderDialog(this, items, this);
        layersDialog.show();
    }

    @Override
    public void onQrCodeClicked() {
        // The frame is locked while the QR dialog is open; the dismiss lambda below unlocks it and
        // drops the dialog reference.
        stickerFrame.setLocked(true);
        qrDialog = new QrCodeDialog(this, R.style.MaterialNoActionTheme);
        qrDialog.show();
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM after show() lets the dialog
        // window take focus and bring up the soft keyboard for text entry.
        qrDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        qrDialog.setOnDismissListener(dialog -> {
            stickerFrame.setLocked(false);
            qrDialog = null;
        });
    }

    @Override
    public void toggleItalic() {
        if (stickerFrame.getCurrentSticker() != null && stickerFrame.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerFrame.getCurrentSticker()).setItalic(!((TextSticker) stickerFrame.getCurrentSticker()).italic);
        }
        stickerFrame.invalidate();
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void updateTextColor(int color) {
        // Unlike the toggles, the redraw happens only when a text sticker is selected; the save
        // runs either way.
        if (stickerFrame.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerFrame.getCurrentSticker()).setTextColor(color);
            stickerFrame.invalidate();
        }
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0: the returned uri itself becomes the sticker's source, with no local copy
        // made. Opening the stream throws an IOException for an unreadable uri, which is only
        // logged, and no sticker is added.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri imageUri;
                if (data.getData() != null) {
                    imageUri = data.getData();
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(imageUri);
                        Bitmap imageBitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        StickerConfig config = new StickerConfig(0, 0, AppUtils.dpToPx(this, 200), AppUtils.dpToPx(this, 200), 0, false, 1, 0, "", Color.BLACK, "", false, false, false, false, false, false, 0, 0, imageUri.toString(), 0);
                        ImageSticker sticker = new ImageSticker(this, config);
                        stickerFrame.addSticker(sticker);
                    } catch (IOException fe) {
                        fe.printStackTrace();
                    }
                } else {
                    data.getIntExtra("RESOURCE", -1);
                }
            }
        }
        // Gallery pick: the image is copied into the stickers directory and the sticker points at
        // that copy. The copy runs on a worker thread behind a non-cancelable progress dialog, and
        // the sticker is added and saved back on the UI thread.
        if (requestCode == REQ_PICK_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                analytics.logEvent("event_gallery_sticker", new Bundle());
                Uri uri = data.getData();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(R.layout.layout_loading_dialog);
                builder.setCancelable(false);
                AlertDialog progress = builder.create();
                progress.show();
                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        // The path is joined as dir + fileName with no separator added, so
                        // getStickersDirectory must return a path that ends in one.
                        String dir = FileUtils.getStickersDirectory(GreetingsMakerActivity2.this);
                        // The file is named by the current millisecond, so two picks saved in the
                        // same millisecond would share one file name.
                        String fileName = "sticker_" + System.currentTimeMillis() + ".png";
                        File customStickers = new File(dir);
                        if(!customStickers.exists()){
                            customStickers.mkdirs();
                        }
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(uri);
                            // decodeStream returns null for data it cannot decode; compress on
                            // that null then throws, and the catch shows the failure toast instead
                            // of adding a sticker.
                            Bitmap imageBitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            FileOutputStream out = new FileOutputStream(dir + fileName);
                            // PNG is lossless, so the quality value 50 does not change the written
                            // image.
                            imageBitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                            out.close();
                            // Views may only be changed on the UI thread, so adding the sticker
                            // and saving the model are posted back to it.
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run(){
                                    StickerConfig config = new StickerConfig(0, 0, AppUtils.dpToPx(GreetingsMakerActivity2.this, 200), AppUtils.dpToPx(GreetingsMakerActivity2.this, 200), 0, false, 1, 0, "", Color.BLACK, "", false, false, false, false, false, false, 0, 0, dir + fileName, 0);
                                    ImageSticker imageSticker = new ImageSticker(GreetingsMakerActivity2.this, config);
                                    stickerFrame.addSticker(imageSticker);
                                    model.json = serializeStickers();
                                    model.save(GreetingsMakerActivity2.this);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // toasts must be shown from the UI thread
                            runOnUiThread(() -> Toast.makeText(GreetingsMakerActivity2.this, getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show());
                        } finally {
                            // Runs on success and failure alike, so the progress dialog does not
                            // stay up after an error.
                            progress.dismiss();
                        }
                    }
                }).start();
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                // The cropped image's uri is kept in outputUri and drawn as the card background.
                // model.json is re-saved, but it only holds sticker data.
                Uri cropped = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                if (cropped != null) {
                    outputUri = cropped;
                    // Glide loads the crop result into the background image view. Returning false
                    // from both callbacks leaves Glide's default handling in place, so the toast
                    // in onLoadFailed is the only added effect.
                    RequestBuilder<Drawable> builder = Glide.with(this).load(outputUri);
                    builder.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Toast.makeText(GreetingsMakerActivity2.this, getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    });
                    builder.into(greetingsImageView);
                    model.json = serializeStickers();
                    model.save(this);
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Reached for any result equal to UCrop.RESULT_ERROR that matched neither branch
            // above; the crop error is read from the intent and logged before the failure toast.
            Throwable cropError = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
            if (cropError != null) cropError.printStackTrace();
            Toast.makeText(this, getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which otherwise return null.
        setContentView(R.layout.activity_greetings_maker2);
        analytics = FirebaseAnalytics.getInstance(this);
        getSupportActionBar().setTitle(getString(R.string.editing));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Opening and closing at once creates the InvitationMakerDB file if it does not exist yet;
        // the sticker-pick handlers reopen it for each write.
        SQLiteDatabase db = openOrCreateDatabase("InvitationMakerDB", MODE_PRIVATE, null);
        db.close();
        stickerFrame = findViewById(R.id.greetings_frame);
        greetingsImageView = findViewById(R.id.greetings_image_view);
        watermarkText = findViewById(R.id.txt_watermark);
        dragHandle = findViewById(R.id.drag_handle);
        layersButton = findViewById(R.id.layers);
        // The initialization result is ignored; the ad loads below are issued without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener(){
            @Override
            public void onInitializationComplete(InitializationStatus status){}
        });
        new AppOpenManager(this);
//        Collapses or restores the bottom panel.
        dragHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams params;
                // Collapsing gives the bottom container top_parent's width and zero height;
                // restoring gives it full width and wrap_content. Both keep it aligned to the
                // parent's bottom, and the arrow icon points the way the next tap will move it.
                if (!bottomPanelCollapsed) {
                    int parentWidth = findViewById(R.id.top_parent).getWidth();
                    params = new RelativeLayout.LayoutParams(parentWidth, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    findViewById(R.id.greetings_maker_base).setLayoutParams(params);
                    dragHandle.setImageDrawable(getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24));
                } else {
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    findViewById(R.id.greetings_maker_base).setLayoutParams(params);
                    dragHandle.setImageDrawable(getDrawable(R.drawable.ic_baseline_keyboard_arrow_down_24));
                }
                bottomPanelCollapsed = !bottomPanelCollapsed;
            }
        });
        layersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayersDialog();
            }
        });
        // Tapping the watermark opens the remove-watermark dialog, which is given this activity.
        watermarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RemoveWatermarkDialog(GreetingsMakerActivity2.this).show(getSupportFragmentManager(), "Remove Watermark Dialog");
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener(){
            @Override
            public void onInitializationComplete(InitializationStatus status){}
        });
        // The built request is kept in adRequest; the interstitial load reports to a callback that
        // receives this activity.
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adRequest = adBuilder.build();
        AdManager.requestAdConfig(this);
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",adRequest,new GreetingsActivity2InterstitialLoadCallback(this));
        // The colour-picker methods destroy and rebuild this cache before each snapshot of the
        // frame.
        stickerFrame.setDrawingCacheEnabled(true);
        AlertDialog.Builder loadBuilder = new AlertDialog.Builder(this);
        loadBuilder.setView(R.layout.layout_loading_dialog);
        loadBuilder.setCancelable(false);
        loadBuilder.create();
        // Each sticker change the frame reports (delete, edit, transform, flip) re-serializes and
        // saves the model, so the stored card follows the frame.
        stickerFrame.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerDeleted() {
                model.json = serializeStickers();
                model.save(GreetingsMakerActivity2.this);
                // A deleted sticker's format fragment has nothing left to edit, so it is popped
                // and the flag cleared.
                if (fragmentOpen) {
                    fragmentOpen = false;
                    getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onStickerEdit() {
                model.json = serializeStickers();
                model.save(GreetingsMakerActivity2.this);
            }

            @Override
            public void onStickerTransformed() {
                model.json = serializeStickers();
                model.save(GreetingsMakerActivity2.this);
            }

            @Override
            public void onStickerSelected() {
                Sticker sticker = stickerFrame.getCurrentSticker();
                // Any open format fragment is popped first, then one matching the new selection is
                // opened: text gets TextFormatFragment, image an OpacityFragment, frame a
                // FormatFrameFragment. fragmentOpen is reset before each show so the guard in the
                // show methods does not stop it.
                if (fragmentOpen) {
                    fragmentOpen = false;
                    getSupportFragmentManager().popBackStack();
                }
                if (sticker instanceof TextSticker) {
                    fragmentOpen = false;
                    showTextFormatFragment(stickerFrame.getCurrentSticker());
                } else if (sticker instanceof ImageSticker) {
                    fragmentOpen = false;
                    // The image case builds its OpacityFragment inline, with the same guard,
                    // container, tag and back-stack step as showStickerFormatFragment.
                    RelativeLayout current = stickerFrame.getCurrentSticker();
                    if (!fragmentOpen) {
                        fragmentOpen = true;
                        FragmentManager manager = getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        float opacity = current.getAlpha();
                        Fragment opacityFragment = new OpacityFragment();
                        Bundle args = new Bundle();
                        args.putFloat("opacity", opacity);
                        opacityFragment.setArguments(args);
                        transaction.replace(R.id.greetings_maker_base, opacityFragment, "format sticker");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                } else if (sticker instanceof FrameSticker) {
                    fragmentOpen = false;
                    showStickerFormatFragment();
                }
                // Finally the selection is moved to the last index of the list, which the layer
                // dialog shows first.
                if (stickerFrame.selectedSticker != null)
                    stickerFrame.moveSticker(
                            stickerFrame.stickers.indexOf(stickerFrame.selectedSticker), stickerFrame.stickers.size() - 1);
            }

            @Override
            public void onStickerFlipped() {
                model.json = serializeStickers();
                model.save(GreetingsMakerActivity2.this);
            }
        });
        // Without a model there is nothing to edit, so the activity finishes; the return skips the
        // rest of setup, which reads model.
        if (getIntent() != null && getIntent().getSerializableExtra("MODEL") != null) {
            model = (CardModel) getIntent().getSerializableExtra("MODEL");
        } else {
            Toast.makeText(this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Called before the restore thread starts, which reads model.json.
        model.load(this);
        AlertDialog.Builder loadingBuilder = new AlertDialog.Builder(this);
        loadingBuilder.setView(R.layout.layout_loading_dialog);
        loadingBuilder.setCancelable(false);
        loadingDialog = loadingBuilder.create();
        // Parsing model.json runs off the main thread. The preview load and the sticker restore are
        // handed back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new LoadPreviewImageTask(GreetingsMakerActivity2.this));
                // Old sticker views are removed and the list cleared before parsing, so restored
                // stickers are not added on top of earlier ones.
                for (int index = 0; index < stickerFrame.stickers.size(); index++) {
                    stickerFrame.removeView(stickerFrame.stickers.get(index));
                }
                stickerFrame.stickers.clear();
                // If parsing model.json throws, the exception is only logged and the frame stays
                // empty.
                try {
                    StickerSerializer serializer = StickerSerializer.parse(model.json);
                    // post runs StickerRestoreTask on the UI thread, where the parsed stickers can
                    // be added as views.
                    findViewById(R.id.top_parent).post(new StickerRestoreTask(GreetingsMakerActivity2.this, serializer));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // AddComponentFragment fills the bottom container without a back-stack entry, so it is the
        // base that popping a format fragment returns to.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.greetings_maker_base, new AddComponentFragment(), "add component");
        transaction.commit();

        // Only success sets stickersLoaded; on error the flag stays false and onStickerClicked
        // keeps showing the loading toast.
        StickerCategoryRepository.loadCategories(new StickerCategoriesCallback() {
            @Override
            public void onLoaded(ArrayList<String> names, HashMap<String, StickerCategory> categories) {
                stickersLoaded = true;
            }

            @Override
            public void onError(String message) {
                Toast.makeText(GreetingsMakerActivity2.this, "Failed to load stickers", Toast.LENGTH_SHORT).show();
            }
        });

        // Neither callback changes this activity's state.
        AssetLoader.loadFrames(new AssetLoader.FrameCallback() {

            @Override
            public void onFramesLoaded(ArrayList<StickerInfo> frames, ArrayList<StickerInfo> previews) {
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; every branch then falls through to the superclass call at
        // the end.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.greetings_maker_share) {
            analytics.logEvent("event_share_direct", new Bundle());
            // share design
            try {
                // The frame is locked before the share work starts; ShareImageTask runs off the UI
                // thread and is given the progress dialog.
                stickerFrame.setLocked(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(R.layout.layout_loading_dialog);
                builder.setCancelable(false);
                AlertDialog progress = builder.create();
                progress.show();
                new Thread(new ShareImageTask(this, progress)).start();
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions raised while starting the share are reported through
                // SaveFailureNotifier on the UI thread.
                runOnUiThread(new SaveFailureNotifier(this));
            }
        } else if (item.getItemId() == R.id.greetings_maker_save) {
            // save design
            // show a dialog to name the session before saving
            RenameGreetingDialog renameDialog = new RenameGreetingDialog(this, "", new SaveFileNameListener(this));
            renameDialog.show(getSupportFragmentManager(), "rename greetings");
        } else if (item.getItemId() == R.id.greetings_maker_stack) {
            // show dialog with list of all stickers
            showLayersDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only a frame sticker takes this opacity; image stickers get theirs through updateImageAlpha.
     * The save runs either way.
     */
    @Override
    public void onOpacityChanged(float opacity) {
        // the selected frame sticker's opacity has been changed
        if (stickerFrame.getCurrentSticker() != null && stickerFrame.getCurrentSticker() instanceof FrameSticker) {
            ((FrameSticker) stickerFrame.getCurrentSticker()).setAlpha(opacity);
            stickerFrame.invalidate();
        }
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // A rewarded ad is requested on each resume, and its load result goes to
        // WatermarkAdLoader, which receives this activity.
        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY", adBuilder.build(), new WatermarkAdLoader(this));
    }

    @Override
    public void onQrSaved(String path) {
        // The QR image saved at path becomes an image sticker with the same defaults as a gallery
        // sticker (top-left, 200dp square, type 0, full opacity), then the model is saved.
        StickerConfig config = new StickerConfig(0, 0, AppUtils.dpToPx(this, 200), AppUtils.dpToPx(this, 200), 0, false, 1, 0, "", Color.BLACK, "", false, false, false, false, false, false, 0, 0, path, 0);
        ImageSticker imageSticker = new ImageSticker(this, config);
        stickerFrame.addSticker(imageSticker);
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void onItemChosen(String stickerUri, String localUri, String category) {
        // The chosen category is logged for analytics before the pick is recorded and the sticker
        // added.
        Bundle data = new Bundle();
        data.putString("sticker_category", category);
        analytics.logEvent("event_sticker_selected", data);
        SQLiteDatabase db = openOrCreateDatabase("InvitationMakerDB", MODE_PRIVATE, null);
        // Same one-row-per-remote-uri rule as onImageReady, but the row takes the category
        // passed in rather than "frames".
        db.delete("StickersInfo", "remoteuri = ?", new String[]{stickerUri});
        ContentValues contentValues = new ContentValues();
        contentValues.put("remoteuri", stickerUri);
        contentValues.put("localuri", localUri);
        contentValues.put("category", category);
        db.insert("StickersInfo", null, contentValues);
        db.close();
        // Image stickers use type 0 and frame colour 0, unlike the type 2 frame sticker built in
        // onImageReady.
        StickerConfig config = new StickerConfig(0, 0, AppUtils.dpToPx(this, 200), AppUtils.dpToPx(this, 200), 0, false, 1, 0, "", Color.BLACK, "", false, false, false, false, false, false, 0, 0, localUri, 0);
        ImageSticker sticker = new ImageSticker(this, config);
        stickerFrame.addSticker(sticker);
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void updateNeonColor(int color) {
        if (stickerFrame.getCurrentSticker() != null && stickerFrame.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerFrame.getCurrentSticker()).setNeonColor(color);
        }
        stickerFrame.invalidate();
        model.json = serializeStickers();
        model.save(this);
    }

    /**
     * Uri of the latest crop result, set in onActivityResult and loaded into the background image
     * view.
     */
    public Uri outputUri;

    @Override
    public void onColorSelected(int color) {
        Sticker sticker = stickerFrame.getCurrentSticker();
        // A null selection is ignored; any non-null selection must be a FrameSticker, since the
        // cast below throws for other types.
        if(sticker == null) return;
        ((FrameSticker) sticker).setFrameColor(color);
        stickerFrame.invalidate();
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void onColorFromImage() {
        // Destroying and rebuilding the cache makes the snapshot match the frame as it is now. The
        // drawable is re-created from its constant state and mutated, so changes made by the
        // picker do not carry over to other drawables sharing that state.
        stickerFrame.destroyDrawingCache();
        stickerFrame.setDrawingCacheEnabled(true);
        stickerFrame.buildDrawingCache();
        new ImageColorPickerDialog(this, new BitmapDrawable(stickerFrame.getDrawingCache())
                .getConstantState().newDrawable().mutate(), new ImageColorPickerDialog.ColorPickedListener() {
                    @Override
                    public void onColorPicked(int picked, boolean success) {
                        if (success) {
                            onColorSelected(picked);
                        }
                    }
                }).show();
    }

    @Override
    public void showNeonColorDialog() {
        // Same snapshot steps as onColorFromImage; a picked colour becomes the neon colour of the
        // selected text sticker, and nothing changes when the picker reports no success.
        stickerFrame.destroyDrawingCache();
        stickerFrame.setDrawingCacheEnabled(true);
        stickerFrame.buildDrawingCache();
        new ImageColorPickerDialog(this, new BitmapDrawable(stickerFrame.getDrawingCache())
                .getConstantState().newDrawable().mutate(), new ImageColorPickerDialog.ColorPickedListener() {
            @Override
            public void onColorPicked(int picked, boolean success) {
                if (success) {
                    updateNeonColor(picked);
                    model.json = serializeStickers();
                    model.save(GreetingsMakerActivity2.this);
                }
            }
        }).show();
    }

    @Override
    public void showTextColorDialog() {
        // Same snapshot steps again; the picked colour is applied as text colour only to a text
        // sticker, while the model is saved either way.
        stickerFrame.destroyDrawingCache();
        stickerFrame.setDrawingCacheEnabled(true);
        stickerFrame.buildDrawingCache();

        new ImageColorPickerDialog(this, new BitmapDrawable(stickerFrame.getDrawingCache())
                .getConstantState().newDrawable().mutate(), new ImageColorPickerDialog.ColorPickedListener() {
            @Override
            public void onColorPicked(int picked, boolean success) {
                if (success) {
                    if (stickerFrame.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) stickerFrame.getCurrentSticker()).setTextColor(picked);
                        stickerFrame.invalidate();
                    }
                    model.json = serializeStickers();
                    model.save(GreetingsMakerActivity2.this);
                }
            }
        }).show();
    }

    @Override
    public void openStickerCategory(String categoryName) {
        // Logs the category, then opens the picker for it; unlike the other pickers here, the
        // frame is not locked first.
        Bundle data = new Bundle();
        data.putString("sticker_category", categoryName);
        analytics.logEvent("event_sticker_category_selected", data);
        new StickerPickerDialog(this, R.style.MaterialNoActionTheme, categoryName).show();
    }

    @Override
    public void updateFont(FontOption option) {
        // Only the font's name is set on the sticker, and that name is what serializeStickers
        // writes out.
        if (stickerFrame.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerFrame.getCurrentSticker()).setFont(option.name);
        }
        stickerFrame.invalidate();
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void onBackPressed() {
        // super pops the back stack, or finishes the activity when it is empty; clearing the flag
        // afterwards lets the next selection open a new format fragment.
        super.onBackPressed();
        if (fragmentOpen) {
            fragmentOpen = false;
        }
    }

    @Override
    public void showBannerAd() {
        // Both ad callbacks show the watermark again and reset its flag.
        watermarkHidden = false;
        watermarkText.setVisibility(View.VISIBLE);
    }

    @Override
    public void reloadAd() {
        watermarkHidden = false;
        watermarkText.setVisibility(View.VISIBLE);
    }

    @Override
    public void openPremium() {
        Intent premium = new Intent(this, PremiumActivity.class);
        startActivity(premium);
    }

    @Override
    public void onAdConfigChanged(AdConfig config) {
        // Only "1" hides the watermark; any other value shows it. status must not be null.
        if (config.status.equals("1")) {
            watermarkText.setVisibility(View.GONE);
            watermarkHidden = true;
        } else {
            watermarkText.setVisibility(View.VISIBLE);
            watermarkHidden = false;
        }
    }

    @Override
    public void updateImageAlpha(float alpha) {
        // Only an image sticker takes this alpha; the save runs even when nothing matches.
        if (stickerFrame.getCurrentSticker() != null && stickerFrame.getCurrentSticker() instanceof ImageSticker) {
            stickerFrame.getCurrentSticker().setAlpha(alpha);
            stickerFrame.invalidate();
        }
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void updateNeon(boolean neon) {
        // Same shape as the toggles: the neon flag is set only on a text sticker, while the redraw
        // and save always run.
        if (stickerFrame.getCurrentSticker() != null && stickerFrame.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerFrame.getCurrentSticker()).setNeon(neon);
        }
        stickerFrame.invalidate();
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public void updateNeonRadius(int radius) {
        // The radius is set only on a text sticker; serializeStickers then stores it as
        // neonRadius.
        if (stickerFrame.getCurrentSticker() != null && stickerFrame.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerFrame.getCurrentSticker()).setNeonRadius(radius);
        }
        stickerFrame.invalidate();
        model.json = serializeStickers();
        model.save(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.greetings_maker_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemMoved(int from, int to) {
        // Layer positions count from the last sticker, so both are mirrored into list indices:
        // with 4 stickers, moving from 0 to 2 becomes moveSticker(3, 1).
        int adjustedFrom = stickerFrame.getStickerCount() - 1 - from;
        int adjustedTo = stickerFrame.getStickerCount() - 1 - to;
        stickerFrame.moveSticker(adjustedFrom, adjustedTo);
        model.json = serializeStickers();
        model.save(this);
    }
}
