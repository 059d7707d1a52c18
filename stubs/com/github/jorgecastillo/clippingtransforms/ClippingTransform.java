// Stand-in for FillableLoader's ClippingTransform (com.github.jorgecastillo, not served): clips the canvas
// to the part of the view that is filled at the given fill phase (0..1).
package com.github.jorgecastillo.clippingtransforms;

import android.graphics.Canvas;
import android.view.View;

public interface ClippingTransform {
    void transform(Canvas canvas, float currentFillPhase, View view);
}
