package birthday.card.maker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import b.u.a_2;

import birthday.card.maker.R;

import com.github.jorgecastillo.FillableLoader;

import d.c.b.c.h_2;

public class LoadingAnimDialog extends AlertDialog {

   public FillableLoader loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading_anim);

        RelativeLayout rl = findViewById(R.id.rl_loading_anim);
        // Back press and outside touches cannot close this dialog; whoever shows it must dismiss
        // it.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getContext().getString(R.string.svg_path_loading);

        // A 480 by 480 box centred in rl; setMargins takes pixels, not density-independent units.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) a_2.y(getContext(), 480), (int) a_2.y(getContext(), 480));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(20, 20, 20, 20);
        loader = findViewById(R.id.fillableLoader);
        loader.setSvgPath(getContext().getString(R.string.svg_path_loading));

        String svg = getContext().getString(R.string.svg_path_loading);
        int strokeColor = getContext().getColor( R.color.cpDBlue);
        int fillColor =  getContext().getColor( R.color.cpDGreen);
        h_2 clippingTransform = new h_2();
        Resources resources = rl.getContext().getResources();
        // -1 falls back to the default stroke and fill colors
        int resolvedStrokeColor = strokeColor == -1 ? resources.getColor(R.color.strokeColor) : strokeColor;
        int resolvedFillColor = fillColor == -1 ? resources.getColor(R.color.fillColor) : fillColor;
        // Checked before the loader is built, so a missing path fails here with a clear message.
        if (svg == null) {
            throw new IllegalArgumentException(d.a.b.a.a_2.q("You must provide ", "an svg path",
                    " in order to draw the view properly."));
        }

        // A new loader attached to rl replaces the one found by id, which only receives the path.
        loader = new FillableLoader(rl, params, resolvedStrokeColor, resolvedFillColor, 2,
                120, 120, 100, 3000,
                clippingTransform, svg, false, 0.0f);
        loader.B = 0L;
        loader.I = 0.0f;
        loader.b(0);
        loader.postInvalidateOnAnimation();

        // Runs 100 ms later on the UI thread, after the setup calls above.
        loader.postDelayed(new Runnable() {
            @Override public void run() {
                loader.d();
            }
        }, 100);
        loader.setOnStateChangeListener(new d.c.b.e.a_2() {});


    }

    public LoadingAnimDialog(Context context) {
        super(context);
    }
}
