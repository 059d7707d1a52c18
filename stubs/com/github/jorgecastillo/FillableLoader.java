// Stand-in for FillableLoader (com.github.jorgecastillo, not served): draws an SVG path's outline over
// strokeDrawingDuration, then fills it over fillDuration through a clipping transform; reports each
// State change to the listener.
package com.github.jorgecastillo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.PathParser;

import com.github.jorgecastillo.clippingtransforms.ClippingTransform;
import com.github.jorgecastillo.listener.OnStateChangeListener;

public class FillableLoader extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Path scaled = new Path();
    private final Path segment = new Path();
    private Path path;
    private int originalWidth;
    private int originalHeight;
    private int strokeDrawingDuration = 1000;
    private int fillDuration = 1000;
    private ClippingTransform clippingTransform;
    private OnStateChangeListener stateChangeListener;
    private int state = State.NOT_STARTED;
    private long initialTime;

    public FillableLoader(Context context) {
        this(context, null);
    }

    public FillableLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(2);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
    }

    public void setSvgPath(String svgPath) {
        path = PathParser.createPathFromPathData(svgPath);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
    }

    /** The size the SVG path was drawn for; the path is scaled from it to the view. */
    public void setOriginalDimensions(int originalWidth, int originalHeight) {
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
    }

    public void setStrokeDrawingDuration(int duration) {
        strokeDrawingDuration = duration;
    }

    public void setFillDuration(int duration) {
        fillDuration = duration;
    }

    public void setClippingTransform(ClippingTransform transform) {
        clippingTransform = transform;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    /** Starts drawing: the outline, then the fill. */
    public void start() {
        initialTime = SystemClock.uptimeMillis();
        changeState(State.STROKE_STARTED);
        postInvalidateOnAnimation();
    }

    /** Back to the empty, not-started view. */
    public void reset() {
        initialTime = 0;
        changeState(State.NOT_STARTED);
        postInvalidateOnAnimation();
    }

    private void changeState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(newState);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path == null || state == State.NOT_STARTED) {
            return;
        }
        matrix.reset();
        if (originalWidth > 0 && originalHeight > 0) {
            matrix.setScale(getWidth() / (float) originalWidth, getHeight() / (float) originalHeight);
        }
        path.transform(matrix, scaled);

        long elapsed = SystemClock.uptimeMillis() - initialTime;
        float strokePhase = strokeDrawingDuration <= 0 ? 1f : Math.min(1f, elapsed / (float) strokeDrawingDuration);
        // The outline grows along each contour of the path in proportion to the stroke phase.
        segment.reset();
        PathMeasure measure = new PathMeasure(scaled, false);
        do {
            measure.getSegment(0, measure.getLength() * strokePhase, segment, true);
        } while (measure.nextContour());
        canvas.drawPath(segment, strokePaint);

        if (elapsed >= strokeDrawingDuration) {
            changeState(State.FILL_STARTED);
            float fillPhase = fillDuration <= 0 ? 1f : Math.min(1f, (elapsed - strokeDrawingDuration) / (float) fillDuration);
            canvas.save();
            if (clippingTransform != null) {
                clippingTransform.transform(canvas, fillPhase, this);
            }
            canvas.drawPath(scaled, fillPaint);
            canvas.restore();
            if (fillPhase >= 1f) {
                changeState(State.FINISHED);
                return;
            }
        }
        postInvalidateOnAnimation();
    }
}
