package birthday.card.maker.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.colorpicker.ColorChangeListener;

/**
 * A line of colour swatches. Touching or sliding over a swatch picks its colour and tells the
 * listener each time the picked swatch changes.
 */
public class LineColorPicker extends View {

    public static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA};

    public final Paint paint = new Paint();
    public ColorChangeListener listener;
    /** The picked swatch, -1 before the first touch. */
    public int selected = -1;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / (float) COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            // the picked swatch is drawn full height, the others leave a margin
            float inset = i == selected ? 0 : getHeight() / 6f;
            canvas.drawRect(i * width, inset, (i + 1) * width, getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        int index = (int) (event.getX() * COLORS.length / getWidth());
        index = Math.max(0, Math.min(COLORS.length - 1, index));
        if (index != selected) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onColorChanged(COLORS[index]);
            }
        }
        return true;
    }
}
