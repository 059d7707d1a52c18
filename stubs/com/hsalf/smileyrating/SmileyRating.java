// Stand-in for SmileyRating (com.hsalf.smileyrating, not served): a row of five drawn smileys, from
// terrible to great; a tap selects one, and getSelectedSmiley() reports it (NONE until a tap).
package com.hsalf.smileyrating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws five static faces and switches the highlighted one at once on ACTION_UP, by horizontal
 * position with out-of-range taps clamped to the end faces. This differs from the SmileyRating
 * library, which animates the faces as the selection changes.
 */
public class SmileyRating extends View {

    public enum Type {
        NONE(-1), TERRIBLE(1), BAD(2), OKAY(3), GOOD(4), GREAT(5);

        private final int rating;

        Type(int rating) {
            this.rating = rating;
        }

        /** 1 (terrible) to 5 (great), -1 for NONE. */
        public int getRating() {
            return rating;
        }
    }

    private static final Type[] SMILEYS = {Type.TERRIBLE, Type.BAD, Type.OKAY, Type.GOOD, Type.GREAT};

    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mouth = new RectF();
    private Type selectedSmiley = Type.NONE;

    public SmileyRating(Context context) {
        this(context, null);
    }

    public SmileyRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.DKGRAY);
        setClickable(true);
    }

    public Type getSelectedSmiley() {
        return selectedSmiley;
    }

    public void setSelectedSmiley(Type smiley) {
        selectedSmiley = smiley == null ? Type.NONE : smiley;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (getResources().getDisplayMetrics().density * 300), widthMeasureSpec);
        int height = resolveSize(width / SMILEYS.length + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float content = getWidth() - getPaddingLeft() - getPaddingRight();
            if (content > 0) {
                int index = (int) ((event.getX() - getPaddingLeft()) / (content / SMILEYS.length));
                setSelectedSmiley(SMILEYS[Math.max(0, Math.min(index, SMILEYS.length - 1))]);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SMILEYS.length;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) * 0.4f;
        linePaint.setStrokeWidth(Math.max(2f, radius / 10f));
        for (int i = 0; i < SMILEYS.length; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            boolean selected = SMILEYS[i] == selectedSmiley;
            facePaint.setColor(selected ? Color.rgb(255, 205, 40) : Color.LTGRAY);
            canvas.drawCircle(cx, cy, selected ? radius : radius * 0.85f, facePaint);
            float r = selected ? radius : radius * 0.85f;
            canvas.drawCircle(cx - r * 0.35f, cy - r * 0.25f, r * 0.08f, linePaint);
            canvas.drawCircle(cx + r * 0.35f, cy - r * 0.25f, r * 0.08f, linePaint);
            // The mouth bends from a frown (i = 0) through a straight line (i = 2) to a smile (i = 4).
            float bend = (i - 2) / 2f;
            if (bend == 0) {
                canvas.drawLine(cx - r * 0.4f, cy + r * 0.35f, cx + r * 0.4f, cy + r * 0.35f, linePaint);
            } else {
                float h = r * 0.3f * Math.abs(bend);
                float top = bend > 0 ? cy + r * 0.35f - h : cy + r * 0.35f;
                mouth.set(cx - r * 0.45f, top, cx + r * 0.45f, top + 2 * h);
                canvas.drawArc(mouth, bend > 0 ? 0 : 180, 180, false, linePaint);
            }
        }
    }
}
