// Stand-in for ShowcaseView's Target (com.github.amlcurran.showcaseview.targets, see ShowcaseView): a point to
// showcase; NONE has no point.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

public interface Target {

    Target NONE = new Target() {
        @Override
        public Point getPoint() {
            return null;
        }
    };

    /** The point in screen coordinates, or null for none. */
    Point getPoint();
}
