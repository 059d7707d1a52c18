/*
 * Keeps the card's stickers both as child views and in the stickers list, where list order sets
 * drawing order. Each add method wires a callback so that sticker events update the selection or
 * the list and are then passed on to operationListener. A tap on an empty part of the frame clears
 * the selection through the hosting activity. saveImage renders the whole frame, with the
 * stickers, onto a copy of the base image and writes it as a JPEG.
 */
package birthday.card.maker.mysticker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.util.AppUtils;

import birthday.card.maker.activity.GreetingsMakerActivity2;

import app.sticker.FrameSticker;
import app.sticker.ImageSticker;
import app.sticker.Sticker;
import app.sticker.StickerCallback;
import app.sticker.StickerOperationListener;
import app.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class StickerFrame extends FrameLayout {

    /**
     * Must be set through setOnStickerOperationListener before any sticker callback fires, because
     * every callback calls it without a null check.
     */
    public StickerOperationListener operationListener;
    /**
     * The index is the z-order: moveSticker reorders this list and then brings each view to the
     * front in list order, so the last entry draws on top.
     */
    public ArrayList<Sticker> stickers = new ArrayList<>();
    public Sticker selectedSticker;

    public StickerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        vc.getScaledTouchSlop();
    }

    public StickerFrame(Context context) {
        super(context);
    }

    /**
     * The new sticker becomes active and selected, but stickers that were already active stay
     * active until deselectAll runs.
     */
    public void addFrameSticker(final FrameSticker sticker) {
        stickers.add(sticker);
        addView(sticker);
        sticker.setActive(true);
        sticker.setStickerCallback(new StickerCallback() {
            @Override
            public void onEdit() {
                operationListener.onStickerEdit();
            }

            @Override
            public void onFlip() {
                operationListener.onStickerFlipped();
            }

            @Override
            public void onTransform() {
                operationListener.onStickerTransformed();
            }

            @Override
            public void onSelect() {
                // Deactivating everything first leaves only this sticker active and selected.
                deselectAll();
                selectedSticker = sticker;
                sticker.setActive(true);
                operationListener.onStickerSelected();
            }

            @Override
            public void onDelete() {
                // The sticker is removed from both the list and the view hierarchy so the two stay
                // in step and moveSticker indices still match the children.
                stickers.remove(sticker);
                removeView(sticker);
                operationListener.onStickerDeleted();
            }
        });
        // Adding a sticker selects it, so getCurrentSticker returns the newest sticker until
        // another one is selected.
        selectedSticker = sticker;
    }

    /**
     * Same wiring as addFrameSticker, for an ImageSticker.
     */
    public void addSticker(final ImageSticker sticker) {
        stickers.add(sticker);
        addView(sticker);
        sticker.setActive(true);
        sticker.setStickerCallback(new StickerCallback() {
            @Override
            public void onEdit() {
                operationListener.onStickerEdit();
            }

            @Override
            public void onFlip() {
                operationListener.onStickerFlipped();
            }

            @Override
            public void onTransform() {
                operationListener.onStickerTransformed();
            }

            @Override
            public void onSelect() {
                deselectAll();
                selectedSticker = sticker;
                sticker.setActive(true);
                operationListener.onStickerSelected();
            }

            @Override
            public void onDelete() {
                stickers.remove(sticker);
                removeView(sticker);
                operationListener.onStickerDeleted();
            }
        });
        selectedSticker = sticker;
    }

    /**
     * Same wiring as addFrameSticker, for a TextSticker.
     */
    public void addTextSticker(final TextSticker sticker) {
        stickers.add(sticker);
        addView(sticker);
        sticker.setActive(true);
        sticker.setStickerCallback(new StickerCallback() {
            @Override
            public void onEdit() {
                operationListener.onStickerEdit();
            }

            @Override
            public void onFlip() {
                operationListener.onStickerFlipped();
            }

            @Override
            public void onTransform() {
                operationListener.onStickerTransformed();
            }

            @Override
            public void onSelect() {
                deselectAll();
                selectedSticker = sticker;
                sticker.setActive(true);
                operationListener.onStickerSelected();
            }

            @Override
            public void onDelete() {
                stickers.remove(sticker);
                removeView(sticker);
                operationListener.onStickerDeleted();
            }
        });
        selectedSticker = sticker;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of a finger counts, so a drag that ends on the frame also clears the
        // selection.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap on the empty frame closes an open panel and clears the selection
            GreetingsMakerActivity2 activity = (GreetingsMakerActivity2) getContext();
            if (activity.fragmentOpen) {
                activity.onBackPressed();
            }
            activity.stickerFrame.deselectAll();
        }
        // Returning true for every action claims the gesture, which is what lets the later
        // ACTION_UP reach this method.
        return true;
    }

    /**
     * Clears the selected reference and turns off the active state on every sticker in the list.
     */
    public void deselectAll() {
        selectedSticker = null;
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).setActive(false);
        }
    }

    /**
     * Moves the sticker at start to index end and shifts the stickers in between by one. Example:
     * with [A,B,C,D], start 0 and end 2 swap 0/1 to give [B,A,C,D], then 1/2 to give [B,C,A,D].
     */
    public void moveSticker(int start, int end) {
        if (start < end) {
            int i = start;
            while (i < end) {
                Collections.swap(stickers, i, i + 1);
                i++;
            }
        } else {
            // Moving down is the mirror case. Example: with [A,B,C,D], start 3 and end 1 give
            // [A,B,D,C], then [A,D,B,C].
            for (int i = start; i > end; i--) {
                Collections.swap(stickers, i, i - 1);
            }
        }
        // Calling bringToFront in list order leaves the child views in the same order as the list,
        // so index 0 ends up at the back.
        for (int k = 0; k < stickers.size(); k++) {
            stickers.get(k).bringToFront();
        }
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        operationListener = listener;
    }

    public Sticker getCurrentSticker() {
        return selectedSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public ArrayList<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Only locking has an effect, which is clearing the selection; unlocking changes nothing here.
     */
    public void setLocked(boolean locked) {
        if (locked) {
            deselectAll();
        }
    }

    /**
     * The parent directory is created first so the file can be opened. The drawable must be a
     * BitmapDrawable, or the cast throws ClassCastException.
     */
    public void saveImage(File file, Drawable mainImageDrawable) {
        System.gc();
        file.getParentFile().mkdirs();
        selectedSticker = null;
        // The copy is mutable, so the Canvas can draw on it without touching the original bitmap.
        // RGB_565 drops alpha, which the JPEG output does not keep anyway.
        Bitmap bitmap = ((BitmapDrawable) mainImageDrawable).getBitmap().copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(bitmap);
        // Scales view coordinates to bitmap pixels. Example: a 540-pixel-wide view over a drawable
        // 1080 pixels wide gives a factor of 2, so the stickers land where they appear on screen.
        canvas.scale(
                (float) mainImageDrawable.getIntrinsicWidth() / (float) getWidth(),
                (float) mainImageDrawable.getIntrinsicHeight() / (float) getHeight());
        // Draws the frame's background and all of its children over the copied image.
        draw(canvas);
        // From Android 10 on, the JPEG is written to the given file and then written again as a
        // new MediaStore entry under Pictures. Older versions save through AppUtils and then run a
        // media scan on the file.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                ContentResolver resolver = getContext().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                OutputStream fos = resolver.openOutputStream(imageUri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                AppUtils.saveBitmap(file, bitmap);
                AppUtils.scanFile(getContext().getApplicationContext(), file);
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

}
