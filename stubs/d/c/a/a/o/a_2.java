// Stand-in for ShowcaseView's Target (com.github.amlcurran.showcaseview.targets, not served; used only
// under this obfuscated name): a point to showcase; a = NONE, which has no point.
package d.c.a.a.o;

import android.graphics.Point;

public interface a_2 {

    a_2 a = new a_2() {
        @Override
        public Point getPoint() {
            return null;
        }
    };

    /** The point in screen coordinates, or null for none. */
    Point getPoint();
}
