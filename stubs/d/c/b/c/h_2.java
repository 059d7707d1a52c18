// Stand-in for a FillableLoader clipping transform (com.github.jorgecastillo, not served; used only under
// this obfuscated name): the fill rises from the bottom of the view with a flat edge.
package d.c.b.c;

import android.graphics.Canvas;
import android.view.View;

import com.github.jorgecastillo.clippingtransforms.ClippingTransform;

public class h_2 implements ClippingTransform {
    @Override
    public void transform(Canvas canvas, float currentFillPhase, View view) {
        int height = view.getHeight();
        canvas.clipRect(0, height - height * currentFillPhase, view.getWidth(), height);
    }
}
