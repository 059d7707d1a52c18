// Stand-in for ColorPickerView (com.skydoves.colorpickerview, not served): shows a palette (the given
// drawable, or a hue/brightness gradient), and a touch picks the colour under the finger and reports
// it to the colour listener.
package com.skydoves.colorpickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable palette;
    private Bitmap paletteBitmap;
    private d.h.b.k.b_2 colorListener;
    private float selectorX = -1;
    private float selectorY = -1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(4);
    }

    public void setPaletteDrawable(Drawable drawable) {
        palette = drawable;
        paletteBitmap = null;
        invalidate();
    }

    public void setColorListener(d.h.b.k.b_2 listener) {
        colorListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paletteBitmap = null;
    }

    /** The palette drawn at the view's size: the drawable stretched over it, or hue across and brightness down. */
    private Bitmap paletteBitmap() {
        if (paletteBitmap == null && getWidth() > 0 && getHeight() > 0) {
            paletteBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(paletteBitmap);
            if (palette != null) {
                palette.setBounds(0, 0, getWidth(), getHeight());
                palette.draw(canvas);
            } else {
                int[] hues = new int[7];
                for (int i = 0; i < hues.length; i++) {
                    hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
                }
                Paint paint = new Paint();
                paint.setShader(new LinearGradient(0, 0, getWidth(), 0, hues, null, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                paint.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }
        return paletteBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = paletteBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        if (selectorX >= 0) {
            selectorPaint.setColor(Color.WHITE);
            canvas.drawCircle(selectorX, selectorY, 18, selectorPaint);
            selectorPaint.setColor(Color.BLACK);
            canvas.drawCircle(selectorX, selectorY, 22, selectorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                Bitmap bitmap = paletteBitmap();
                if (bitmap == null) {
                    return false;
                }
                selectorX = Math.max(0, Math.min(event.getX(), bitmap.getWidth() - 1));
                selectorY = Math.max(0, Math.min(event.getY(), bitmap.getHeight() - 1));
                int color = bitmap.getPixel((int) selectorX, (int) selectorY);
                if (colorListener != null) {
                    colorListener.b(color, true);
                }
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
