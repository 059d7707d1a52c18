// Stand-in for ShowcaseView (com.github.amlcurran.showcaseview; the served library keeps the constructor
// and the shot-state store that the app calls protected and private): an overlay that dims the screen
// except a circle around the target and shows a title and a text.
package com.github.amlcurran.showcaseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;

public class ShowcaseView extends View {

    /** Remembers whether a single-shot showcase was shown already. */
    public static final class ShotStateStore {
        /** Only a single-shot showcase (one with an id) is remembered; this stand-in sets none. */
        public boolean hasShot() {
            return false;
        }
    }

    public final ShotStateStore shotStateStore = new ShotStateStore();

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private Target target = Target.NONE;
    private CharSequence title = "";
    private CharSequence text = "";
    private int style;
    private boolean blocksTouches = true;
    private boolean hideOnTouchOutside;

    public ShowcaseView(Context context, boolean newStyle) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = (newStyle ? 96 : 64) * density;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(24 * density);
        titlePaint.setFakeBoldText(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * density);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setTarget(Target target) {
        this.target = target;
        invalidate();
    }

    public void setContentTitle(CharSequence title) {
        this.title = title;
        invalidate();
    }

    public void setContentText(CharSequence text) {
        this.text = text;
        invalidate();
    }

    /** The theme resource of the showcase; kept for reference, the stand-in draws in its own colours. */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setBlocksTouches(boolean blocksTouches) {
        this.blocksTouches = blocksTouches;
    }

    public void setHideOnTouchOutside(boolean hideOnTouchOutside) {
        this.hideOnTouchOutside = hideOnTouchOutside;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** The target point in this view's coordinates, or null. */
    private Point focus() {
        Point point = target == null ? null : target.getPoint();
        if (point == null) {
            return null;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Point(point.x - location[0], point.y - location[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.argb(200, 0, 0, 0));
        Point focus = focus();
        float textTop = getHeight() / 3f;
        if (focus != null) {
            canvas.drawCircle(focus.x, focus.y, radius, clearPaint);
            // The text goes in the half of the screen away from the target.
            textTop = focus.y > getHeight() / 2 ? getHeight() / 6f : focus.y + radius * 1.5f;
        }
        int width = Math.max(1, getWidth() - 2 * (int) (radius / 2));
        canvas.save();
        canvas.translate(radius / 2, textTop);
        StaticLayout titleLayout = new StaticLayout(title, titlePaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        titleLayout.draw(canvas);
        canvas.translate(0, titleLayout.getHeight() + textPaint.getTextSize() / 2);
        new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point focus = focus();
        double distance = focus == null ? Double.MAX_VALUE
                : Math.hypot(event.getX() - focus.x, event.getY() - focus.y);
        boolean outside = distance > radius;
        if (hideOnTouchOutside && outside && event.getAction() == MotionEvent.ACTION_UP) {
            setVisibility(GONE);
        }
        // Touches on the target pass through; elsewhere they are eaten when blocking.
        return blocksTouches && outside;
    }
}
