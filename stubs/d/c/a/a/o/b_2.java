// Stand-in for ShowcaseView's ViewTarget (com.github.amlcurran.showcaseview.targets, not served; used only
// under this obfuscated name): the centre of a view of the activity.
package d.c.a.a.o;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public class b_2 implements a_2 {

    private final View view;

    public b_2(int viewId, Activity activity) {
        view = activity.findViewById(viewId);
    }

    @Override
    public Point getPoint() {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}
