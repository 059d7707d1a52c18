// Stand-in for AwesomeQRCode's renderer (com.github.sumimakito.awesomeqr.AwesomeQrRenderer, not served):
// encodes the content with zxing and paints the modules.
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.github.sumimakito.awesomeqr.option.color.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class AwesomeQrRenderer {

    private AwesomeQrRenderer() {
    }

    /**
     * Renders option.content as a QR code: a square of option.size px, a border of
     * option.borderWidth px in the background colour (or the background image, when given), light
     * and dark modules inside.
     */
    public static Bitmap renderFrame(RenderOption option, Bitmap background) throws WriterException {
        int size = option.size;
        int border = option.borderWidth;
        int inner = size - 2 * border;
        if (inner <= 0) {
            throw new IllegalArgumentException("Size " + size + " leaves no room inside a border of " + border);
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new QRCodeWriter().encode(option.content, BarcodeFormat.QR_CODE, 0, 0, hints);

        Color colors = option.color;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, size, size), paint);
        } else {
            canvas.drawColor(colors.background);
        }
        paint.setColor(colors.light);
        canvas.drawRect(border, border, border + inner, border + inner, paint);
        float module = inner / (float) matrix.getWidth();
        paint.setColor(colors.dark);
        // Module edges are rounded to whole pixels, so neighbouring modules leave no gap.
        Rect cell = new Rect();
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    cell.set(border + Math.round(x * module), border + Math.round(y * module),
                            border + Math.round((x + 1) * module), border + Math.round((y + 1) * module));
                    canvas.drawRect(cell, paint);
                }
            }
        }
        return bitmap;
    }
}
