// Stand-in for AwesomeQRCode's renderer (com.github.sumimakito.awesomeqr.AwesomeQrRenderer, not served;
// used only under this obfuscated name): encodes the content with zxing and paints the modules.
package d.c.d.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class a_2 {

    private a_2() {
    }

    /**
     * Renders option.a as a QR code: a square of option.b px, a border of option.c px in the
     * background colour (or the background image, when given), light and dark modules inside.
     */
    public static Bitmap c(d.c.d.a.b.a_2 option, Bitmap background) throws WriterException {
        int size = option.b;
        int border = option.c;
        int inner = size - 2 * border;
        if (inner <= 0) {
            throw new IllegalArgumentException("Size " + size + " leaves no room inside a border of " + border);
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new QRCodeWriter().encode(option.a, BarcodeFormat.QR_CODE, 0, 0, hints);

        d.c.d.a.b.b.a_2 colors = option.d_4;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, size, size), paint);
        } else {
            canvas.drawColor(colors.b);
        }
        paint.setColor(colors.c);
        canvas.drawRect(border, border, border + inner, border + inner, paint);
        float module = inner / (float) matrix.getWidth();
        paint.setColor(colors.d);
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
