/*
 * Runs the editor for a ready-made card. onCreate reads a GreetingsModel from the "MODEL" intent
 * extra, shows the image named by main.main_remote_uri in its design JSON, and posts an
 * OverlayRestoreTask that rebuilds the saved overlays on a StickerView. Fragments and dialogs then
 * call back into the listener methods, which mostly change the StickerView's current sticker and
 * redraw it. The fragmentShown flag stops the opacity and frame-format fragments from being opened
 * twice over AddComponentFragment, and onBackPressed clears it. onActivityResult turns picked and
 * cropped images into stickers or a new background, and the options menu shares a JPEG snapshot,
 * saves the design or reorders the layers.
 */
package birthday.card.maker.activity;

import app.util.AppUtils;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import birthday.card.maker.R;
import birthday.card.maker.dialog.FrameSelectionDialog;
import birthday.card.maker.sticker.StickerView;
import birthday.card.maker.sticker.TextSticker;

import app.ui.adapter.FrameAdapter;
import app.ui.adapter.ItemChoiceListener;
import app.callbacks.AddTextClickListener2;
import app.callbacks.DismissDialogClickListener;
import app.callbacks.OverlayRestoreTask;
import app.callbacks.ReadyMadeDialogRefreshListener;
import app.callbacks.ReadyMadeDismissRefreshListener;
import app.callbacks.ReadyMadeFailureToast;
import app.callbacks.ReadyMadeSaveRefreshListener;
import app.callbacks.SaveDesignCallback;
import app.cards.core.callbacks.ReadyMadeShareRunnable;
import app.sticker.StickerInfo;
import app.util.FileUtils;
import app.util.FontUtils;
import app.dialog.ImageColorPickerDialog;
import app.dialog.QrCodeDialog;
import app.dialog.RenameGreetingDialog;
import app.dialog.ReorderDialog;
import app.editor.fragment.AddComponentFragment;
import app.editor.fragment.FormatFrameFragment;
import app.editor.fragment.ImageSourceDialog;
import app.editor.fragment.OpacityFragment;
import greetings.card.common.listener.StickerCategoriesCallback;
import app.model.FontOption;
import app.card.core.model.GreetingsModel;
import app.greetings.core.model.StickerCategory;
import app.sticker.ImageSticker;
import app.sticker.StickerConfig;
import app.greetings.core.repository.AssetLoader;
import app.greetings.core.repository.StickerCategoryRepository;
import app.greetings.core.sticker.ColorSticker;
import app.greetings.core.sticker.CopyHandler;
import app.greetings.core.sticker.DeleteHandler;
import app.greetings.core.sticker.DrawableSticker;
import app.greetings.core.sticker.FlipHandler;
import app.greetings.core.sticker.ScaleHandler;
import app.greetings.core.sticker.Sticker;

import com.google.android.material.textfield.TextInputEditText;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the listener for the add-component, image-source, item-choice, opacity, QR,
 * frame-pick, frame-format and reorder callbacks, so those components reach the StickerView
 * through this activity.
 */
public class GreetingsMakerReadyMadeActivity2 extends AppCompatActivity
        implements AddComponentFragment.AddComponentCallback,
        ImageSourceDialog.ImageSourceListener,
        ItemChoiceListener, OpacityFragment.OpacityListener,
        QrCodeDialog.QrSavedListener,
        FrameAdapter.FramePickListener,
        FormatFrameFragment.FrameFormatCallback,
        ReorderDialog.ReorderListener {


    /**
     * Loading dialog shown while the design is restored in onCreate. This code dismisses it only
     * when the design JSON fails to parse; the gallery copy in onActivityResult uses its own local
     * dialog, not this field.
     */
    public AlertDialog loadingDialog;
    /**
     * Design passed in through the "MODEL" extra. Its templateJson supplies the background URI and
     * the overlays to restore, and savedCard stores the same JSON.
     */
    public GreetingsModel model;
    /**
     * True while an opacity or frame-format fragment has replaced AddComponentFragment through the
     * back stack. Both show methods return early while it is set, and onBackPressed clears it.
     */
    public boolean fragmentShown;
    public boolean sourceLoaded;
    /**
     * Canvas that holds the overlay stickers. The sticker callbacks act on its current sticker,
     * and its drawing cache is the bitmap used for color picking and sharing.
     */
    public StickerView stickerView;

    public QrCodeDialog qrDialog;
    /**
     * Request code for a result that carries either an image URI or an int drawable id in the
     * "RESOURCE" extra; onActivityResult turns either one into a sticker.
     */
    public static final int DEFAULT_CODE = 0;
    /**
     * URI of the current background image. It starts as the template's main_remote_uri, a
     * successful crop result replaces it, and savedCard stores it as text.
     */
    public Uri outputUri;
    public ImageView imageView;
    /** The background image, as OverlayRestoreTask names it (the same view as imageView). */
    public ImageView backgroundView;
    /** Set once OverlayRestoreTask has restored the design. */
    public boolean overlaysLoaded;

    /** The card for DesignCompleteActivity: the design and the image saved at path. */
    public greetings.card.common.model.CardModel savedCard(String path) {
        // The timestamp string is used for both the first and second constructor arguments.
        // outputUri is turned into text by concatenation, so a null outputUri becomes the string
        // "null".
        String id = "" + System.currentTimeMillis();
        return new greetings.card.common.model.CardModel(id, id, "" + outputUri, 0, 0, false, 0, 0, 0, model.templateJson, path);
    }

    public GreetingsMakerReadyMadeActivity2() {
        new ArrayList<>();
        new ArrayList<>();
        fragmentShown = false;
        sourceLoaded = false;
    }

    /**
     * Applies the chosen font only when the selected sticker is a TextSticker. The typeface is
     * looked up from the option's resource id and is passed together with the option's name; the
     * redraw runs in every case.
     */
    @Override
    public void onFontChanged(FontOption font) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            Typeface tf = ResourcesCompat.getFont(this, font.fontResId);
            ((TextSticker) stickerView.getCurrentSticker()).setTypeface(tf, font.name);
            ((TextSticker) stickerView.getCurrentSticker()).refresh();
        }
        stickerView.invalidate();
    }

    @Override
    public void onOpacityAdjusted(float alpha) {
        // The float is cast to int, so 127.9 becomes 127. A null or non-ColorSticker selection
        // leaves the canvas untouched and skips the redraw.
        if (stickerView.getCurrentSticker() != null &&
                stickerView.getCurrentSticker() instanceof ColorSticker) {
            ((ColorSticker) stickerView.getCurrentSticker()).setOpacity((int) alpha);
            stickerView.invalidate();
        }
    }

    /**
     * Same handling as onOpacityAdjusted: both callbacks write the truncated value into the
     * selected ColorSticker.
     */
    @Override
    public void onOpacityChanged(float alpha) {
        if (stickerView.getCurrentSticker() != null &&
                stickerView.getCurrentSticker() instanceof ColorSticker) {
            ((ColorSticker) stickerView.getCurrentSticker()).setOpacity((int) alpha);
            stickerView.invalidate();
        }
    }

    /**
     * Sets the flag without opening any fragment. Until onBackPressed clears it,
     * showOpacityFragment and showFormatFrameFragment return early.
     */
    public final void markFragmentOpen() {
        if (fragmentShown) {
            return;
        }
        fragmentShown = true;
    }

    /**
     * Replaces the whole text, then calls refresh so the sticker's derived state follows the new
     * text before the canvas redraws.
     */
    @Override
    public void onTextChanged(String text) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerView.getCurrentSticker()).text = text;
            ((TextSticker) stickerView.getCurrentSticker()).refresh();
        }
        stickerView.invalidate();
    }

    @Override
    public void onTextColorClicked() {
        // The old cache is destroyed first so that the rebuilt bitmap shows the canvas as it is
        // now, not an earlier snapshot.
        stickerView.destroyDrawingCache();
        stickerView.buildDrawingCache();

        // The picker gets a mutated drawable built from the snapshot's constant state, so any
        // change the dialog makes to it is not shared with other drawables made from that state.
        new ImageColorPickerDialog(this,
                new BitmapDrawable(
                        stickerView
                                .getDrawingCache()
                )
                        .getConstantState()
                        .newDrawable()
                        .mutate(),
                new ImageColorPickerDialog
                        .ColorPickedListener() {
                    @Override
                    public void onColorPicked(int color,
                                              boolean fromUser) {
                        // Colors with fromUser false are ignored. A user pick is routed to
                        // onTextColorPicked, which sets the sticker's background color.
                        if (fromUser) {
                            onTextColorPicked(color);
                        }
                    }
                }).show();
    }

    /**
     * The color goes to setBackgroundColor, not to the text color. onTextColorSelected and
     * onTextColorFromImage are the paths that change the text color.
     */
    @Override
    public void onTextColorPicked(int color) {
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerView.getCurrentSticker()).setBackgroundColor(color);
            ((TextSticker) stickerView.getCurrentSticker()).refresh();
        }
        stickerView.invalidate();
    }

    /**
     * Takes a fresh snapshot of the canvas, lets the user pick a color from it, and applies the
     * color as the text color of the selected TextSticker.
     */
    @Override
    public void onTextColorFromImage() {
        stickerView.destroyDrawingCache();
        stickerView.buildDrawingCache();

        new ImageColorPickerDialog(this, new BitmapDrawable(stickerView.getDrawingCache()).getConstantState().newDrawable().mutate(), new ImageColorPickerDialog.ColorPickedListener() {
            @Override
            public void onColorPicked(int color, boolean fromUser) {
                if (fromUser && stickerView.getCurrentSticker() instanceof TextSticker) {
                    TextSticker textSticker = ((TextSticker) stickerView.getCurrentSticker());

                    // Both the stored textColor and the paint are set. The copy icon handler reads
                    // the field, and the paint gets the color directly, with no refresh call.
                    textSticker.textColor = color;
                    textSticker.paint.setColor(color);
                    stickerView.invalidate();
                }
            }
        }).show();
    }

    /**
     * Asks the selected TextSticker to reload its font through this context and then refreshes it.
     * Other sticker types are ignored, but the canvas still redraws.
     */
    @Override
    public void onTextFontRequested() {
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerView.getCurrentSticker()).reloadFont(this);
            ((TextSticker) stickerView.getCurrentSticker()).refresh();
        }
        stickerView.invalidate();
    }

    /**
     * The underline, strike, bold and italic handlers share one pattern: toggle the flag on the
     * selected TextSticker, refresh it, then redraw. With no text sticker selected, only the
     * redraw happens.
     */
    @Override
    public void onTextUnderlineToggled() {
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerView.getCurrentSticker()).toggleUnderline();
            ((TextSticker) stickerView.getCurrentSticker()).refresh();
        }
        stickerView.invalidate();
    }

    @Override
    public void onTextStrikeToggled() {
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerView.getCurrentSticker()).toggleStrikeThrough();
            ((TextSticker) stickerView.getCurrentSticker()).refresh();
        }
        stickerView.invalidate();
    }

    @Override
    public void onTextBoldToggled() {
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerView.getCurrentSticker()).toggleBold();
            ((TextSticker) stickerView.getCurrentSticker()).refresh();
        }
        stickerView.invalidate();
    }

    @Override
    public void onTextItalicToggled() {
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerView.getCurrentSticker()).toggleItalic();
            ((TextSticker) stickerView.getCurrentSticker()).refresh();
        }
        stickerView.invalidate();
    }

    /**
     * Sets the value rather than toggling it: the caller's isSelected decides whether all-caps is
     * on.
     */
    @Override
    public void onTextAllCapsToggled(boolean isSelected) {
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerView.getCurrentSticker()).setAllCaps(isSelected);
            ((TextSticker) stickerView.getCurrentSticker()).refresh();
        }
        stickerView.invalidate();
    }

    @Override
    public void onTextSpacingChanged(int spacing) {
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof TextSticker) {
            ((TextSticker) stickerView.getCurrentSticker()).setLetterSpacing(spacing);
            ((TextSticker) stickerView.getCurrentSticker()).refresh();
        }
        stickerView.invalidate();
    }

    /**
     * Sets editing on the canvas and opens a text entry dialog that cannot be cancelled. The OK
     * button hands the entered text to AddTextClickListener2, and ReadyMadeDismissRefreshListener
     * runs when the dialog closes.
     */
    @Override
    public void onTextClicked() {
        stickerView.editing = true;
        stickerView.invalidate();
        var dialog = new AlertDialog.Builder(this);
        dialog.setView(R.layout.dialog_text_input);
        dialog.setCancelable(false);
        var alert = dialog.create();
        // The dialog is shown before its views are looked up, because an AlertDialog built with
        // setView inflates that layout only when it is shown.
        alert.show();
        alert.setOnDismissListener(new ReadyMadeDismissRefreshListener(this));

        TextInputEditText editText = alert.findViewById(R.id.dialog_edit_text);
        TextView addTxt = alert.findViewById(R.id.txt_dialog_add_txt_ok);
        TextView cancelTxt = alert.findViewById(R.id.txt_dialog_add_txt_cancel);
        // If any of the three views is not found, the buttons are left without click listeners.
        if (addTxt != null && cancelTxt != null && editText != null) {
            addTxt.setOnClickListener(new AddTextClickListener2(this, editText, alert));
            cancelTxt.setOnClickListener(new DismissDialogClickListener(this, alert));
        }
    }

    /**
     * Sets editing, redraws, and opens the frame picker; ReadyMadeSaveRefreshListener handles its
     * dismissal.
     */
    @Override
    public void onFrameClicked() {
        stickerView.editing = true;
        stickerView.invalidate();
        var frame = new FrameSelectionDialog(this, R.style.MaterialNoActionTheme);
        frame.show();
        frame.setOnDismissListener(new ReadyMadeSaveRefreshListener(this));
    }

    @Override
    public void onFrameChosen(String remoteUri, String localUri, String category) {

        // The database is opened and closed on each call, so no connection is held between picks.
        SQLiteDatabase db = openOrCreateDatabase("InvitationMakerDB", MODE_PRIVATE, null);
        ContentValues values = new ContentValues();
        // Deleting any row with this remoteuri before inserting means that picking the same remote
        // frame again leaves one row for it through this path, not a duplicate.
        db.delete("StickersInfo", "remoteuri = ?", new String[]{remoteUri});
        values.put("remoteuri", remoteUri);
        values.put("localuri", localUri);
        // The category column is always "frames" here; the category argument is not stored.
        values.put("category", "frames");

        db.insert("StickersInfo", null, values);
        db.close();
        // The sticker is decoded from the local file, so the frame must already be saved at
        // localUri. The overlay type set next makes onStickerSelected open FormatFrameFragment for
        // it.
        var sticker = new DrawableSticker(
                (BitmapDrawable) BitmapDrawable.createFromPath(localUri), 2, localUri);
        sticker.overlayType = "overlay_type_frame";
        stickerView.addSticker(sticker);
    }

    @Override
    public void onGalleryClicked() {
        // Request code 512 sends the picked image to the branch of onActivityResult that copies it
        // into the stickers directory.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 512);
    }

    /**
     * Only shows a loading toast; this method adds no sticker.
     */
    @Override
    public void onStickerClicked() {
        Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike onTextColorPicked, this sets the text color itself, on both the stored field and the
     * paint, and it redraws only when a TextSticker is selected.
     */
    @Override
    public void onTextColorSelected(int color) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            sticker.textColor = color;
            sticker.paint.setColor(color);
            stickerView.invalidate();
        }
    }

    /**
     * Opens OpacityFragment in place of whatever greetings_maker_base holds, and seeds it with the
     * selected sticker's opacity under the "opacity" key.
     */
    public final void showOpacityFragment() {
        if (fragmentShown) {
            return;
        }
        fragmentShown = true;
        var manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Precondition: the current sticker is a ColorSticker, as onStickerSelected checks before
        // calling. Any other selection throws ClassCastException here.
        float opacity = ((ColorSticker) stickerView.getCurrentSticker()).opacity;
        var frag = new OpacityFragment();
        var args = new Bundle();
        args.putFloat("opacity", opacity);
        frag.setArguments(args);
        // Both format fragments use the tag "format sticker".
        transaction.replace(R.id.greetings_maker_base, frag, "format sticker");

        // Adding the transaction to the back stack lets a back press or popBackStack bring back
        // AddComponentFragment; onBackPressed then clears fragmentShown.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same flow as showOpacityFragment, but opens FormatFrameFragment. onStickerSelected uses it
     * for stickers whose overlayType is overlay_type_frame.
     */
    public final void showFormatFrameFragment() {
        if (fragmentShown) {
            return;
        }
        fragmentShown = true;
        var manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        float opacity = ((ColorSticker) stickerView.getCurrentSticker()).opacity;
        var frag = new FormatFrameFragment();
        var args = new Bundle();
        args.putFloat("opacity", opacity);
        frag.setArguments(args);
        transaction.replace(R.id.greetings_maker_base, frag, "format sticker");

        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onColorSelected(int color) {
        // Casts without a type check, so this must run only while a ColorSticker is selected.
        var sticker = ((ColorSticker) stickerView.getCurrentSticker());
        sticker.color = color;
        // SRC_ATOP draws the color only where the drawable already has pixels and keeps their
        // alpha, so the sticker is tinted within its shape rather than filled as a rectangle.
        sticker.drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        stickerView.invalidate();

    }

    /**
     * Same snapshot-and-pick flow as onTextColorFromImage, but a user pick goes to onColorSelected
     * and tints the selected ColorSticker.
     */
    @Override
    public void onColorFromImage() {
        stickerView.destroyDrawingCache();
        stickerView.buildDrawingCache();

        new ImageColorPickerDialog(this,
                new BitmapDrawable(
                        stickerView
                                .getDrawingCache()
                )
                        .getConstantState()
                        .newDrawable()
                        .mutate(),
                new ImageColorPickerDialog
                        .ColorPickedListener() {
                    @Override
                    public void onColorPicked(int color,
                                              boolean fromUser) {
                        if (fromUser) {
                            onColorSelected(color);
                        }
                    }
                }).show();
    }

    @Override
    public void onQrCodeClicked() {
        stickerView.editing = true;
        stickerView.invalidate();
        qrDialog = new QrCodeDialog(this, R.style.MaterialNoActionTheme);
        qrDialog.show();
        // Clearing these two window flags lets the dialog take focus and show the soft keyboard
        // for its input fields.
        qrDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The dialog is kept in qrDialog; ReadyMadeDialogRefreshListener runs when it closes.
        qrDialog.setOnDismissListener(new ReadyMadeDialogRefreshListener(this));
    }

    /**
     * Adds the saved QR image as a plain sticker whose type is overlay_type_sticker, so selecting
     * it opens OpacityFragment.
     */
    @Override
    public void onQrSaved(String path) {
        var sticker = new DrawableSticker(
                (BitmapDrawable) BitmapDrawable.createFromPath(path), 2, path);
        sticker.overlayType = "overlay_type_sticker";
        stickerView.addSticker(sticker);
    }

    /**
     * Records the chosen item in StickersInfo under the caller's category, using the same
     * delete-then-insert rule as onFrameChosen, and then builds an ImageSticker from localUri.
     */
    @Override
    public void onItemChosen(String remoteUri, String localUri, String category) {
        SQLiteDatabase db = openOrCreateDatabase("InvitationMakerDB", MODE_PRIVATE, null);
        ContentValues values = new ContentValues();
        // Same replace-by-remoteuri rule as onFrameChosen, except the category column takes the
        // caller's category.
        db.delete("StickersInfo", "remoteuri = ?", new String[]{remoteUri});
        values.put("remoteuri", remoteUri);
        values.put("localuri", localUri);
        values.put("category", category);

        db.insert("StickersInfo", null, values);
        db.close();
        // Both size arguments are 200dp converted to pixels for this screen's density, so the item
        // has the same physical size on any screen.
        StickerConfig config = new StickerConfig(0, 0, AppUtils.dpToPx(this, 200.0F),
                AppUtils.dpToPx(this, 200.0F), 0, false, 0, 0,
                "", Color.BLACK, "", false, false, false, false, false,
                false, 0, 0, localUri, 0);
        new ImageSticker(this, config);
    }

    /**
     * Reorder positions run opposite to sticker indices, so both are mirrored. With 5 stickers,
     * moving position 0 to position 2 moves index 4 to index 2.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        var fromIndex = stickerView.getStickerCount() - 1 - fromPosition;
        var toIndex = stickerView.getStickerCount() - 1 - toPosition;
        stickerView.moveSticker(fromIndex, toIndex);
    }

    @Override
    public void onItemStateChanged(int position, boolean isChecked) {
        // Same mirroring as onItemMoved: with 3 stickers, position 0 is index 2 and position 2 is
        // index 0.
        var index = stickerView.getStickerCount() - 1 - position;
        stickerView.setStickerVisible(index, isChecked);
    }

    /**
     * Request code 0 adds an image or drawable resource as a sticker. Code 512 copies a gallery
     * image into a sticker file. A crop result replaces the background, and a UCrop error result
     * shows a failure toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DEFAULT_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getData() != null) {
                    Uri uri = data.getData();

                    // try-with-resources closes the stream even if decoding throws. An IOException
                    // is only logged, and no sticker is added.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap), 2));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (data.getIntExtra("RESOURCE", -1) != -1) {
                    stickerView.addSticker(new DrawableSticker(getDrawable(data.getIntExtra("RESOURCE", -1)), 2));
                }
            }
        } else if (requestCode == 512 && resultCode == RESULT_OK) {
            if (data != null) {
                final Uri uri = data.getData();
                var builder = new AlertDialog.Builder(this);
                builder.setView(R.layout.layout_loading_dialog);
                builder.setCancelable(false);
                // This local dialog hides the loadingDialog field inside this branch, so the copy
                // never touches the field's dialog.
                var loadingDialog = builder.create();
                loadingDialog.show();
                // The decode and the write run on a new thread so that large images do not block
                // the UI thread. The sticker is added back on the UI thread once the file exists.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String directory =
                                FileUtils.getStickersDirectory(GreetingsMakerReadyMadeActivity2.this);
                        // Each copy gets a new name: sticker_, then the current time in
                        // milliseconds, then .png.
                        final String fileName = "sticker_" + System.currentTimeMillis() + ".png";
                        File dir = new File(directory);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        try {
                            InputStream stream = getContentResolver().openInputStream(uri);
                            Bitmap bitmap = BitmapFactory.decodeStream(stream);
                            stream.close();
                            // directory and fileName are joined with no separator, so the file
                            // lands inside the directory only when getStickersDirectory returns a
                            // path that ends in one.
                            FileOutputStream out = new FileOutputStream(directory + fileName);
                            // PNG is lossless, so the quality value of 50 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                            out.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The sticker is decoded again from the saved file and keeps
                                    // that path, rather than wrapping the bitmap decoded above.
                                    var sticker = new DrawableSticker(
                                            (BitmapDrawable) BitmapDrawable.createFromPath(directory + fileName),
                                            2, directory + fileName);
                                    sticker.overlayType = "overlay_type_sticker";
                                    stickerView.addSticker(sticker);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Toasts must be shown from the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GreetingsMakerReadyMadeActivity2.this,
                                            getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // Runs after both success and failure, so the loading dialog closes
                            // either way.
                            loadingDialog.dismiss();
                        }
                    }
                }).start();
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {


                // The URI of the cropped image. If it is missing, neither outputUri nor the
                // background changes.
                final Uri resultUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                if (resultUri != null) {

                    // outputUri is updated before the asynchronous Glide load starts, so savedCard
                    // records the cropped image even while the load is still running.
                    outputUri = resultUri;
                    RequestBuilder<Drawable> request = Glide.with(this).load(outputUri);
                    request.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Toast.makeText(GreetingsMakerReadyMadeActivity2.this,
                                    getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
                            // Returning false from both listener methods lets Glide carry on with
                            // its default handling of imageView; the only extra step is the toast
                            // on failure.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
                    request.into(imageView);

                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // This branch checks only the result code, so it handles a crop error from any
            // request. The error in the extra is logged if present.
            final Throwable cropError = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
            if (cropError != null) {
                cropError.printStackTrace();
            }
            Toast.makeText(this, getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The model is read before the restore runnable, because that runnable runs at once and parses
     * model.templateJson. The icons and the selection listener are in place before any overlay is
     * restored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greetings_maker);
        getSupportActionBar().setTitle(getString(R.string.editing));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Opening and closing the database here creates it if it does not exist yet, before any
        // callback writes to StickersInfo.
        openOrCreateDatabase("InvitationMakerDB", MODE_PRIVATE, null).close();

        stickerView = findViewById(R.id.greetings_frame);
        // Enabling the drawing cache is what lets the color pickers and the share action read the
        // canvas as a bitmap.
        stickerView.setDrawingCacheEnabled(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.layout_loading_dialog);
        builder.setCancelable(false);
        builder.create();
        Drawable deleteDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        // Each control icon pairs a drawable with an int argument and gets its handler in
        // iconEvent: DeleteHandler, ScaleHandler, FlipHandler, or the copy handler below.
        DrawableSticker deleteIcon = new DrawableSticker(deleteDrawable, 0);
        deleteIcon.iconEvent = new DeleteHandler();
        Drawable scaleDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        DrawableSticker scaleIcon = new DrawableSticker(scaleDrawable, 3);
        scaleIcon.iconEvent = new ScaleHandler();

        Drawable copyDrawable = ContextCompat.getDrawable(this, R.drawable.ic_baseline_content_copy_24);
        DrawableSticker copyIcon = new DrawableSticker(copyDrawable, 2);
        // Only onActionUp acts, so the copy happens when the touch is released; down and move
        // events do nothing.
        copyIcon.iconEvent = new CopyHandler() {
            @Override
            public void onActionDown(StickerView stickerView, MotionEvent event) {

            }

            @Override
            public void onActionMove(StickerView stickerView, MotionEvent event) {

            }

            @Override
            public void onActionUp(StickerView view, MotionEvent event) {
                // duplicates the selected sticker unless it is locked
                if (stickerView.getCurrentSticker() != null &&
                        !stickerView.getCurrentSticker().locked) {
                    // A text sticker is copied field by field: a new TextSticker gets the same
                    // path and text, the font is found again from its stored name, and the style,
                    // spacing and color settings are carried over before refresh.
                    if (stickerView.getCurrentSticker() instanceof TextSticker) {

                        var oldSticker = (TextSticker) stickerView.getCurrentSticker();
                        var newSticker = new TextSticker(GreetingsMakerReadyMadeActivity2.this,
                                stickerView.getCurrentSticker().path,
                                oldSticker.text);

                        // The font is resolved from fontName through FontUtils rather than by
                        // reusing the old sticker's Typeface.
                        int fontResId = FontUtils.getFontResId(oldSticker.fontName);
                        var tf = ResourcesCompat.getFont(GreetingsMakerReadyMadeActivity2.this, fontResId);
                        newSticker.setTypeface(tf, oldSticker.fontName);
                        newSticker.setBold(oldSticker.bold);
                        newSticker.setItalic(oldSticker.italic);
                        newSticker.setUnderline(oldSticker.underline);
                        newSticker.setStrikeThrough(oldSticker.strikeThrough);
                        newSticker.setAlignment(oldSticker.alignment);
                        newSticker.setLineSpacing(oldSticker.lineSpacing);
                        newSticker.setLetterSpacing(oldSticker.letterSpacing);
                        newSticker.setBackgroundColor(oldSticker.backgroundColor);
                        newSticker.setTextColor(oldSticker.textColor);
                        stickerView.addSticker(newSticker);
                        newSticker.refresh();


                    } else if (stickerView.getCurrentSticker() instanceof DrawableSticker) {
                        var oldSticker = (DrawableSticker) stickerView.getCurrentSticker();
                        // The copy gets a fresh mutated drawable, so a later color filter on one
                        // sticker does not tint the other.
                        var newSticker = new DrawableSticker(oldSticker.drawable.getConstantState().newDrawable().mutate(),
                                3, oldSticker.path);
                        newSticker.opacity = oldSticker.opacity;
                        // The copy keeps the opacity, overlay type and color, so selecting it
                        // opens the same format fragment as the original.
                        newSticker.overlayType = oldSticker.overlayType.toString();
                        newSticker.color = oldSticker.color;


                        stickerView.addSticker(newSticker);
                    } else {
                        // Any other sticker type is not copied, and the redraw is skipped.
                        return;
                    }
                    stickerView.invalidate();
                }

            }
        };
        Drawable flipDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        DrawableSticker flipIcon = new DrawableSticker(flipDrawable, 1);
        flipIcon.iconEvent = new FlipHandler();
        // The icon list order is delete, scale, flip, copy.
        ArrayList<DrawableSticker> icons = new ArrayList<>(4);
        icons.add(deleteIcon);
        icons.add(scaleIcon);
        icons.add(flipIcon);
        icons.add(copyIcon);
        stickerView.operationListener = new StickerView.StickerListener() {
            @Override
            public void onStickerSelected(Sticker selected) {
                // An open format fragment is popped first. The flag is then reset in the branches
                // below, so the show methods can open a new fragment for the newly selected
                // sticker.
                if (fragmentShown) {
                    getSupportFragmentManager().popBackStack();
                }
                if (selected instanceof TextSticker) {
                    // Text stickers open no fragment here, so the flag stays cleared: a later
                    // removal or deselection has no fragment to back out of.
                    fragmentShown = false;
                } else if (selected instanceof ColorSticker) {
                    // The overlay type picks the fragment: overlay_type_frame opens
                    // FormatFrameFragment, overlay_type_sticker opens OpacityFragment, and any
                    // other non-null value opens none.
                    fragmentShown = false;
                    String overlayType = selected.overlayType;
                    if (overlayType != null) {
                        if (overlayType.equals("overlay_type_frame")) {
                            showFormatFrameFragment();
                        } else if (selected.overlayType.equals("overlay_type_sticker")) {
                            showOpacityFragment();
                        }
                    } else {
                        // A missing overlay type is set to overlay_type_sticker, so this sticker
                        // opens OpacityFragment now and on later selections.
                        selected.overlayType = "overlay_type_sticker";
                        showOpacityFragment();
                    }
                }
                stickerView.refresh();
            }

            @Override
            public void onStickerDeleted(Sticker removed) {
                // Removing a sticker while a format fragment is open backs out of that fragment
                // through onBackPressed, which also clears the flag.
                if (fragmentShown) {
                    onBackPressed();
                }
            }

            @Override
            public void onStickersCleared() {
                // Same back-out as onStickerDeleted when every sticker is removed, followed by a
                // redraw whether or not a fragment was open.
                if (fragmentShown) {
                    onBackPressed();
                }
                stickerView.invalidate();
            }

            @Override
            public void onStickerAdded(Sticker added) {}

            @Override
            public void onStickerMoved(Sticker moved) {}

            @Override
            public void onStickerScaled(Sticker scaled) {}

            @Override
            public void onStickerFlipped(Sticker mirrored) {}

            @Override
            public void onStickerDoubleTapped(Sticker clicked) {}

            @Override
            public void onStickerTouchedDown(Sticker pressed) {}
        };
        stickerView.setIcons(icons);
        imageView = findViewById(R.id.greetings_image_view);
        backgroundView = imageView;
        // Without a model, the activity shows an error toast and calls finish.
        if (getIntent() != null && getIntent().getSerializableExtra("MODEL") != null) {
            model = (GreetingsModel) getIntent().getSerializableExtra("MODEL");
        } else {
            Toast.makeText(this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
            finish();
        }
        AlertDialog.Builder loadingBuilder = new AlertDialog.Builder(this);
        loadingBuilder.setView(R.layout.layout_loading_dialog);
        loadingBuilder.setCancelable(false);
        loadingDialog = loadingBuilder.create();
        loadingDialog.show();
        var runnable = new Runnable() {
            @Override
            public void run() {
                // load the base image, then restore the saved overlays on top of it; this touches
                // the views, so it runs on the UI thread
                stickerView.removeAllStickers();
                try {
                    // The design JSON must contain main.main_remote_uri. If parsing fails, the
                    // error is logged, no overlays are restored and the loading dialog is closed.
                    var json = new JSONObject(model.templateJson);
                    var loadedSettings = json.getJSONObject("main");
                    var mainUri = loadedSettings.getString("main_remote_uri");
                    // outputUri starts as the template's main image, so savedCard has a URI even
                    // if the user never crops.
                    outputUri = Uri.parse(mainUri);
                    imageView.setImageURI(Uri.parse(mainUri));

                    // The overlay restore is posted to the base view rather than run inline. It
                    // therefore runs on a later pass of the UI thread, after the background image
                    // has been set.
                    findViewById(R.id.greetings_maker_base).post(new OverlayRestoreTask(GreetingsMakerReadyMadeActivity2.this, json));

                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }
        };
        // runOnUiThread runs the runnable at once here, because onCreate is already on the UI
        // thread.
        runOnUiThread(runnable);
        var manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // AddComponentFragment fills greetings_maker_base without a back stack entry, so a back
        // press while it is showing leaves the activity.
        transaction.replace(R.id.greetings_maker_base, new AddComponentFragment(), "add component");
        transaction.commit();
        StickerCategoryRepository.loadCategories(
                new StickerCategoriesCallback() {
                    @Override
                    public void onLoaded(ArrayList<String> categories, HashMap<String, StickerCategory> categoryMap) {


                    }

                    @Override
                    public void onError(String error) {
                    }
                });
        AssetLoader.loadFrames(new AssetLoader.FrameCallback() {
            @Override
            public void onFramesLoaded(ArrayList<StickerInfo> frames,
                                 ArrayList<StickerInfo> stickers) {
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.greetings_maker_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity directly.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.greetings_maker_share) {
            try {
                // editing is set for the snapshot and cleared after the file is written. The cache
                // is destroyed and rebuilt so the bitmap matches the canvas as it is now.
                stickerView.editing = true;
                stickerView.invalidate();
                stickerView.destroyDrawingCache();
                stickerView.buildDrawingCache();
                final Bitmap bmp = stickerView.getDrawingCache();
                String path = FileUtils.getShareDirectory(this);
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The share directory string, an underscore, the time in milliseconds and .jpg are
                // joined with no separator. If getShareDirectory returned /x/share, the file would
                // be /x/share_ followed by the digits and .jpg.
                String fullName = FileUtils.getShareDirectory(this) + "_"
                        + System.currentTimeMillis() + ".jpg";
                FileOutputStream fos = null;
                fos = new FileOutputStream(fullName);
                // JPEG keeps no alpha channel; the snapshot is written at the highest quality
                // setting.
                bmp.compress(Bitmap.CompressFormat.JPEG,
                        100, fos);
                fos.close();
                stickerView.editing = false;
                stickerView.invalidate();
                // Menu callbacks arrive on the UI thread, so runOnUiThread starts
                // ReadyMadeShareRunnable at once with the written file's path.
                runOnUiThread(new ReadyMadeShareRunnable(this, fullName));
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new ReadyMadeFailureToast(this));

            } finally {
                // The cache is destroyed on both success and failure, so the next snapshot starts
                // from a fresh build.
                stickerView.destroyDrawingCache();
            }
        } else if (item.getItemId() == R.id.greetings_maker_save) {
            // Saving asks for a name first, and SaveDesignCallback receives the result of
            // RenameGreetingDialog.
            var dialog = new RenameGreetingDialog(this, "",
                    new SaveDesignCallback(this));
            dialog.show(getSupportFragmentManager(), "rename greetings");
        } else if (item.getItemId() == R.id.greetings_maker_stack) {
            // The reorder dialog lists stickerView.layerItems(true) and gets this activity as its
            // ReorderListener.
            var dialog = new ReorderDialog(this, stickerView.layerItems(true), this);
            dialog.show();
        }
        // super is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Redraws through StickerView.refresh rather than invalidate.
     */
    @Override
    public void onRefreshCanvas() {
        stickerView.refresh();
    }

    @Override
    public void onBackPressed() {
        // super runs first: it pops a format fragment off the back stack if one is there, or else
        // finishes the activity. The flag is then cleared in either case.
        super.onBackPressed();
        if (fragmentShown) {
            fragmentShown = false;
        }
    }
}
