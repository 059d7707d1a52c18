/*
 * Base view of every sticker: the content view fills the box inset by half a handle, with four
 * handle icons pinned to its corners. The constructor applies a StickerConfig's pixel size,
 * position, rotation, alpha and lock, and starts deselected. Body drags and handle taps report
 * through the StickerCallback. The handlers call it without a null check, so it must be set before
 * the first touch or tap. Subclasses supply the content view and getType.
 */
package app.sticker;

import app.util.AppUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

/**
 * A sticker of the StickerFrame: a view of its own, placed by x/y and sized by its layout size.
 * Touching its body selects and moves it; its corner handles delete, flip, edit and scale/rotate
 * it. A locked sticker ignores touches.
 */
public abstract class Sticker extends RelativeLayout {

    public boolean locked;
    /** Lock state as the layers dialog shows it. */
    public boolean layerState;
    public StickerCallback callback;
    public final View content;
    public final ImageView[] handles = new ImageView[4];
    private final int handleSize;
    /**
     * Gesture state carried from ACTION_DOWN to later events; centerX and centerY are in parent
     * coordinates.
     */
    private float lastX, lastY, centerX, centerY, startDistance, startAngle, startRotation, startWidth, startHeight;
    private boolean moved;

    public Sticker(Context context, StickerConfig config, View content) {
        super(context);
        this.content = content;
        handleSize = (int) AppUtils.dpToPx(context, 24);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Half-handle margins put each corner handle's centre on a corner of the content.
        contentParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(content, contentParams);
        int[] icons = {android.R.drawable.ic_menu_delete, android.R.drawable.ic_menu_revert,
                android.R.drawable.ic_menu_edit, android.R.drawable.ic_menu_rotate};
        int[][] rules = {{ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP}, {ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP},
                {ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM}, {ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM}};
        // Index i pairs icons[i] with rules[i]: 0 delete top-left, 1 flip top-right, 2 edit
        // bottom-left, 3 scale/rotate bottom-right.
        for (int i = 0; i < 4; i++) {
            ImageView handle = new ImageView(context);
            handle.setImageResource(icons[i]);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(handleSize, handleSize);
            params.addRule(rules[i][0]);
            params.addRule(rules[i][1]);
            handles[i] = handle;
            addView(handle, params);
        }
        handles[0].setOnClickListener(v -> callback.onDelete());
        handles[1].setOnClickListener(v -> {
            // Negating scaleX mirrors only the content, so a second tap restores it and the
            // handles stay unmirrored.
            this.content.setScaleX(-this.content.getScaleX());
            callback.onFlip();
        });
        handles[2].setOnClickListener(v -> callback.onEdit());
        handles[3].setOnTouchListener(this::onScaleRotate);
        // setSize edits getLayoutParams() in place, so a params object has to exist first; its 0×0
        // size is replaced at once.
        setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        setSize((int) config.width, (int) config.height);
        setX(config.x);
        setY(config.y);
        setRotation(config.rotation);
        setAlpha(config.alpha);
        setLocked(config.locked);
        setActive(false);
    }

    public abstract int getType();

    /** Sizes the sticker at once, so that its size can be read (and saved) before the next layout. */
    private void setSize(int width, int height) {
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        setLayoutParams(getLayoutParams());
        // Measuring and laying out directly gives getWidth() and getHeight() the new values now.
        // onScaleRotate relies on this when it reads them on the next ACTION_DOWN.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getLeft() + width, getTop() + height);
    }

    /** A picture of the sticker, for the layers dialog. */
    public Drawable getDrawable() {
        // The max(1, ..) keeps createBitmap from getting a zero size before the content is laid
        // out, which it rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        return new BitmapDrawable(getResources(), bitmap);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        layerState = locked;
    }

    /** Shows or hides the selection border and handles. */
    public void setActive(boolean active) {
        GradientDrawable border = new GradientDrawable();
        border.setStroke(2, Color.GRAY);
        content.setBackground(active ? border : null);
        for (ImageView handle : handles) {
            handle.setVisibility(active ? VISIBLE : GONE);
        }
    }

    public void setStickerCallback(StickerCallback callback) {
        this.callback = callback;
    }

    /** Loads an image from a file path or a URI string; null when it cannot be decoded. */
    public static Bitmap loadBitmap(Context context, String uri) {
        try {
            Uri parsed = Uri.parse(uri);
            // A string with no scheme, such as an absolute path, is decoded as a file; anything
            // else goes through the ContentResolver. Any exception while parsing, opening or
            // decoding is logged and gives null.
            if (parsed.getScheme() == null) {
                return BitmapFactory.decodeFile(uri);
            }
            try (InputStream in = context.getContentResolver().openInputStream(parsed)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked leaves the touch unconsumed, so it passes on to other
        // views.
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                callback.onSelect();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event, e.g. x 100 with a raw move from
                // 300 to 310 gives x 110.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = true;
                return true;
            case MotionEvent.ACTION_UP:
                // A tap without movement only selects; onTransform fires only after a drag.
                if (moved) {
                    callback.onTransform();
                }
                return true;
            default:
                return true;
        }
    }

    /** Drag on the scale/rotate handle: distance to the centre scales, the angle around it rotates. */
    private boolean onScaleRotate(View handle, MotionEvent event) {
        if (locked) {
            return false;
        }
        int[] origin = new int[2];
        ((View) getParent()).getLocationOnScreen(origin);
        // These use the centre stored by the previous gesture; on ACTION_DOWN they are recomputed
        // once the centre is refreshed.
        float dx = event.getRawX() - (origin[0] + centerX);
        float dy = event.getRawY() - (origin[1] + centerY);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            centerX = getX() + getWidth() / 2f;
            centerY = getY() + getHeight() / 2f;
            dx = event.getRawX() - (origin[0] + centerX);
            dy = event.getRawY() - (origin[1] + centerY);
            // Kept at least 1 so the ratio below never divides by zero when the press lands on the
            // centre.
            startDistance = Math.max(1, (float) Math.hypot(dx, dy));
            startAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
            startRotation = getRotation();
            startWidth = getWidth();
            startHeight = getHeight();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The scale is the distance ratio to the press. If the press was 100 px from the
            // centre and the finger is now 150 px away, a 200×100 sticker becomes 300×150. Each
            // side stays at least two handles wide.
            float ratio = (float) Math.hypot(dx, dy) / startDistance;
            int width = Math.max(handleSize * 2, Math.round(startWidth * ratio));
            int height = Math.max(handleSize * 2, Math.round(startHeight * ratio));
            setSize(width, height);
            // Repositions from the stored centre, so the centre stays fixed while the size
            // changes.
            setX(centerX - width / 2f);
            setY(centerY - height / 2f);
            // Adds the angle swept around the centre since the press to the rotation the sticker
            // had at the press.
            setRotation(startRotation + (float) Math.toDegrees(Math.atan2(dy, dx)) - startAngle);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            callback.onTransform();
        }
        return true;
    }
}
