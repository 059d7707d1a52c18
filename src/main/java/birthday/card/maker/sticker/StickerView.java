/*
 * Keeps its stickers in one list that is drawn in order, so index 0 is at the bottom, and it
 * tracks one selected sticker in current. On a touch down, an icon at a corner of the selected
 * sticker gets priority; otherwise stickers are hit-tested from the top down. A move either goes
 * to the touched icon's event or translates the selected sticker, and an up reports a move or a
 * double tap. Events go to the single operationListener, and invalidate may be called from any
 * thread.
 */
package birthday.card.maker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.greetings.core.sticker.ColorSticker;
import app.greetings.core.sticker.DrawableSticker;
import app.greetings.core.sticker.Sticker;
import app.greetings.core.sticker.StickerIconEvent;
import cardmaker.app.core.model.LayerItem;

/**
 * The canvas sticker view of the ready-made editors and GreetingsMakerActivity: draws its stickers
 * through their matrices over its children, selects one by touch, moves it, and shows the control
 * icons (delete, scale, flip, copy) at the corners of the selected one unless {@link #editing}.
 */
public class StickerView extends FrameLayout {

    /** Listener of sticker events. */
    public interface StickerListener {
        default void onStickerSelected(Sticker sticker) {}
        default void onStickerAdded(Sticker sticker) {}
        default void onStickerMoved(Sticker sticker) {}
        default void onStickerScaled(Sticker sticker) {}
        default void onStickerDeleted(Sticker sticker) {}
        default void onStickersCleared() {}
        default void onStickerFlipped(Sticker sticker) {}
        default void onStickerDoubleTapped(Sticker sticker) {}
        default void onStickerTouchedDown(Sticker sticker) {}
    }

    /** Hides the selection and icons (while a dialog is open or the canvas is rendered to a file). */
    public boolean editing;
    /**
     * The only listener; listeners() wraps it so that each notification loop does nothing when it
     * is null.
     */
    public StickerListener operationListener;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<DrawableSticker> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The selected sticker, or null when none is selected; the border and icons are drawn and
     * hit-tested only around it.
     */
    private Sticker current;
    /**
     * The icon hit on the last down; while it is set, move and up events go to its iconEvent
     * instead of moving the sticker.
     */
    private DrawableSticker touchedIcon;
    /**
     * downMatrix and mid are snapshotted on an icon down, so each zoom step is computed from the
     * starting state rather than accumulated.
     */
    private final Matrix downMatrix = new Matrix();
    private final PointF mid = new PointF();
    /**
     * downX/downY hold the pointer at the down event; lastX/lastY hold the previous event, for
     * move deltas.
     */
    private float downX, downY, lastX, lastY;
    private boolean moved;
    /**
     * Time of the last up on a sticker, used to detect a double tap.
     */
    private long lastUpTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
    }

    private List<StickerListener> listeners() {
        List<StickerListener> result = new ArrayList<>(1);
        if (operationListener != null) result.add(operationListener);
        return result;
    }

    public void setIcons(List<DrawableSticker> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /**
     * Scales the sticker to half the view's fitting size and centres it. Example: in a 1000x800
     * view a 400x200 sticker gets min(2.5, 4)/2 = 1.25, becomes 500x250 and is translated to (250,
     * 275). If the view or sticker has no size yet, the matrix is left as it is. The new sticker
     * goes on top and becomes current.
     */
    public void addSticker(Sticker sticker) {
        float w = getWidth(), h = getHeight();
        if (w > 0 && h > 0 && sticker.getWidth() > 0 && sticker.getHeight() > 0) {
            float scale = Math.min(w / sticker.getWidth(), h / sticker.getHeight()) / 2f;
            sticker.matrix.setScale(scale, scale);
            sticker.matrix.postTranslate((w - sticker.getWidth() * scale) / 2f, (h - sticker.getHeight() * scale) / 2f);
        }
        stickers.add(sticker);
        current = sticker;
        for (StickerListener listener : listeners()) listener.onStickerAdded(sticker);
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public List<Sticker> getStickers() {
        // Returns the live list, so changes the caller makes alter what is drawn.
        return stickers;
    }

    public void clearCurrentSticker() {
        current = null;
        invalidate();
    }

    /**
     * Unlike removeCurrentSticker, this notifies no listener.
     */
    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void removeCurrentSticker() {
        if (current == null) return;
        Sticker removed = current;
        stickers.remove(removed);
        current = null;
        for (StickerListener listener : listeners()) listener.onStickerDeleted(removed);
        invalidate();
    }

    public void flipCurrentSticker() {
        if (current == null || current.locked) return;
        RectF bounds = current.getMappedBounds();
        // Mirrors horizontally about the centre of the on-screen bounds, so the sticker stays in
        // place.
        current.matrix.postScale(-1, 1, bounds.centerX(), bounds.centerY());
        current.flipped = !current.flipped;
        for (StickerListener listener : listeners()) listener.onStickerFlipped(current);
        invalidate();
    }

    /** Scales and rotates the current sticker about its centre, following the scale icon's drag. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (current == null || current.locked) return;
        // Compares the pointer's distance from the sticker centre now with its distance at the
        // down event. Example: 100 px at down and 150 px now gives a scale of 1.5; the angle is
        // the change between the two atan2 directions.
        double startDistance = Math.hypot(downX - mid.x, downY - mid.y), distance = Math.hypot(event.getX() - mid.x, event.getY() - mid.y);
        // A zero start distance would divide by zero.
        if (startDistance == 0) return;
        float scale = (float) (distance / startDistance);
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - mid.y, event.getX() - mid.x)
                - Math.atan2(downY - mid.y, downX - mid.x));
        // Starting again from the down matrix makes scale and angle absolute for the whole drag.
        current.matrix.set(downMatrix);
        current.matrix.postScale(scale, scale, mid.x, mid.y);
        current.matrix.postRotate(angle, mid.x, mid.y);
        for (StickerListener listener : listeners()) listener.onStickerScaled(current);
        invalidate();
    }

    /** Moves the sticker at index from to index to (index 0 is drawn first). */
    public void moveSticker(int from, int to) {
        if (from < 0 || to < 0 || from >= stickers.size() || to >= stickers.size()) return;
        // Remove-then-insert: [A,B,C] with from 0 and to 2 gives [B,C] and then [B,C,A].
        stickers.add(to, stickers.remove(from));
        invalidate();
    }

    /** Locks or unlocks the sticker at the index. */
    public void setStickerLocked(int index, boolean locked) {
        // An out-of-range index is ignored, but the view is still redrawn.
        if (index >= 0 && index < stickers.size()) stickers.get(index).locked = locked;
        invalidate();
    }

    /** Shows or hides the sticker at the index. */
    public void setStickerVisible(int index, boolean visible) {
        if (index >= 0 && index < stickers.size()) stickers.get(index).visible = visible;
        invalidate();
    }

    /** The rows of the layers dialog, top sticker first; layerState is the shown state if showVisibility, else the lock. */
    public ArrayList<LayerItem> layerItems(boolean showVisibility) {
        ArrayList<LayerItem> items = new ArrayList<>();
        // Walks from the top of the list down, so the first row is the sticker drawn last.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker s = stickers.get(i);
            LayerItem item = new LayerItem();
            if (s instanceof ColorSticker) {
                item.drawable = ((ColorSticker) s).drawable;
            } else {
                // A text sticker is drawn unmapped into its own bitmap.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(s.getWidth(), 1), Math.max(s.getHeight(), 1), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Matrix inverse = new Matrix();
                s.matrix.invert(inverse);
                canvas.concat(inverse);
                s.draw(canvas);
                item.drawable = new BitmapDrawable(getResources(), bitmap);
            }
            item.layerState = showVisibility ? s.visible : s.locked;
            items.add(item);
        }
        return items;
    }

    /** Renders the background (scaled to this view), the stickers and over them the children (the watermark), without selection or icons. */
    public Bitmap createBitmap(Drawable background) {
        // Each side is at least 1 so that an unlaid-out view does not make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White base so transparent parts of the background come out white.
        canvas.drawColor(Color.WHITE);
        if (background != null) {
            background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            background.draw(canvas);
        }
        drawStickers(canvas);
        // Children are drawn after the stickers here, while on screen dispatchDraw draws them
        // beneath the stickers.
        super.dispatchDraw(canvas);
        return bitmap;
    }

    /** Safe from any thread: the save and share tasks redraw from worker threads. */
    @Override
    public void invalidate() {
        // On a worker thread, postInvalidate is used to reach the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) super.invalidate();
        else postInvalidate();
    }

    private void drawStickers(Canvas canvas) {
        for (Sticker s : stickers) {
            // Hidden stickers stay in the list and keep their index; they are only skipped when
            // drawing.
            if (s.visible) s.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas);
        if (current == null || editing) return;
        // Eight floats as x,y pairs; the border joins corners 0–1, 0–2, 1–3 and 2–3.
        float[] corners = current.getMappedCorners();
        canvas.drawLine(corners[0], corners[1], corners[2], corners[3], borderPaint);
        canvas.drawLine(corners[0], corners[1], corners[4], corners[5], borderPaint);
        canvas.drawLine(corners[2], corners[3], corners[6], corners[7], borderPaint);
        canvas.drawLine(corners[4], corners[5], corners[6], corners[7], borderPaint);
        for (DrawableSticker icon : icons) {
            // The icon's gravity is clamped to a corner index 0–3, e.g. 5 becomes 3.
            int corner = Math.max(0, Math.min(icon.gravity, 3));
            float x = corners[corner * 2], y = corners[corner * 2 + 1];
            // The icon matrix is rewritten each frame so the icon is centred on its corner as the
            // sticker moves.
            icon.matrix.setTranslate(x - icon.getWidth() / 2f, y - icon.getHeight() / 2f);
            icon.draw(canvas);
        }
    }

    private DrawableSticker findIcon(float x, float y) {
        if (current == null || editing) return null;
        float[] corners = current.getMappedCorners();
        for (DrawableSticker icon : icons) {
            int corner = Math.max(0, Math.min(icon.gravity, 3));
            // The hit radius is half the icon's larger side plus 8 px, e.g. 32 px for a 48x48
            // icon.
            float radius = Math.max(icon.getWidth(), icon.getHeight()) / 2f + 8;
            if (Math.hypot(x - corners[corner * 2], y - corners[corner * 2 + 1]) <= radius) return icon;
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Searches in reverse drawing order so the top sticker wins where stickers overlap; hidden
        // stickers cannot be picked.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker s = stickers.get(i);
            if (s.visible && s.contains(x, y)) return s;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                touchedIcon = findIcon(x, y);
                if (touchedIcon != null) {
                    downMatrix.set(current.matrix);
                    RectF bounds = current.getMappedBounds();
                    mid.set(bounds.centerX(), bounds.centerY());
                    StickerIconEvent e = touchedIcon.iconEvent;
                    if (e != null) e.onActionDown(this, event);
                    return true;
                }
                // A down on empty space clears the selection and reports onStickersCleared.
                current = findSticker(x, y);
                if (current != null) {
                    for (StickerListener listener : listeners()) {
                        listener.onStickerTouchedDown(current);
                        listener.onStickerSelected(current);
                    }
                } else {
                    for (StickerListener listener : listeners()) listener.onStickersCleared();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    StickerIconEvent e = touchedIcon.iconEvent;
                    if (e != null) e.onActionMove(this, event);
                } else if (current != null && !current.locked) {
                    // Moves by the delta since the previous event; a locked sticker can be
                    // selected but not dragged.
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    moved = true;
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null) {
                    StickerIconEvent e = touchedIcon.iconEvent;
                    touchedIcon = null;
                    if (e != null) e.onActionUp(this, event);
                } else if (current != null) {
                    Sticker s = current;
                    // A double tap is an up without movement that comes within 300 ms of the
                    // previous up on a sticker.
                    boolean doubleTap = !moved && event.getEventTime() - lastUpTime < 300;
                    lastUpTime = event.getEventTime();
                    for (StickerListener listener : listeners()) {
                        if (moved) listener.onStickerMoved(s);
                        if (doubleTap) listener.onStickerDoubleTapped(s);
                    }
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
