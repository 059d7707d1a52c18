/*
 * Shows a full-screen, non-cancelable loading animation. It traces an SVG path from a string
 * resource in one colour, then fills it in another. The animated loader is built in code and added
 * to the layout's container, centred in a 480 dp square box. Its start is posted 100 ms after
 * setup. Callers must dismiss the dialog themselves.
 */
package birthday.card.maker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import app.util.AppUtils;

import birthday.card.maker.R;

import com.github.jorgecastillo.FillableLoader;
import com.github.jorgecastillo.FillableLoaderBuilder;
import com.github.jorgecastillo.clippingtransforms.PlainClippingTransform;
import com.github.jorgecastillo.listener.OnStateChangeListener;

public class LoadingAnimDialog extends AlertDialog {

   /**
    * After onCreate this holds the loader created by the builder, and the delayed Runnable starts
    * that one.
    */
   public FillableLoader loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading_anim);

        RelativeLayout container = findViewById(R.id.rl_loading_anim);
        // Back presses and outside touches cannot close it.
        setCancelable(false);
        // A transparent window background leaves only the animation visible over the screen
        // behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getContext().getString(R.string.svg_path_loading);

        // A 480 by 480 box centred in container; setMargins takes pixels, not density-independent units.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(getContext(), 480), (int) AppUtils.dpToPx(getContext(), 480));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(20, 20, 20, 20);
        loader = findViewById(R.id.fillableLoader);
        loader.setSvgPath(getContext().getString(R.string.svg_path_loading));

        String svg = getContext().getString(R.string.svg_path_loading);
        int strokeColor = getContext().getColor( R.color.cpDBlue);
        int fillColor =  getContext().getColor( R.color.cpDGreen);
        PlainClippingTransform clippingTransform = new PlainClippingTransform();

        // A new loader attached to container replaces the one found by id, which only receives the path.
        loader = new FillableLoaderBuilder().parentView(container).layoutParams(params).svgPath(svg)
                .originalDimensions(120, 120).strokeWidth(2).strokeColor(strokeColor).fillColor(fillColor)
                .strokeDrawingDuration(100).fillDuration(3000).clippingTransform(clippingTransform).build();
        // Puts the loader in its initial state before the delayed start.
        loader.reset();

        // Posting on the view runs start on the UI thread 100 ms later, after the view has been
        // added to its parent.
        loader.postDelayed(new Runnable() {
            @Override public void run() {
                loader.start();
            }
        }, 100);
        // The listener overrides nothing, so state changes trigger no action here.
        loader.setOnStateChangeListener(new OnStateChangeListener() {});


    }

    public LoadingAnimDialog(Context context) {
        super(context);
    }
}
