// Stand-in for FillableLoader's PlainClippingTransform (com.github.jorgecastillo.clippingtransforms, not
// served): the fill rises from the bottom of the view with a flat edge.
package com.github.jorgecastillo.clippingtransforms;

import android.graphics.Canvas;
import android.view.View;

public class PlainClippingTransform implements ClippingTransform {
    @Override
    public void transform(Canvas canvas, float currentFillPhase, View view) {
        int height = view.getHeight();
        canvas.clipRect(0, height - height * currentFillPhase, view.getWidth(), height);
    }
}
