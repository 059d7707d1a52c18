/*
 * Builds the frame format panel from its layout and routes its three controls to the host's
 * FrameFormatCallback: slider moves, colour-line picks and the sample-from-card button.
 * OpacityFragment.startSlider first sets the slider from the "opacity" argument, and it also fixes
 * the scale in which each later position is reported.
 */
package app.editor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import birthday.card.maker.R;
import birthday.card.maker.colorpicker.LineColorPicker;

/**
 * Format panel of a frame sticker: its colour (from the colour line, or sampled from the card) and
 * its opacity, starting at the "opacity" argument (see OpacityFragment.startSlider). Reports to the host activity, a
 * FrameFormatCallback.
 */
public class FormatFrameFragment extends Fragment {

    public interface FrameFormatCallback {
        void onOpacityChanged(float opacity);

        void onColorSelected(int color);

        void onColorFromImage();
    }

    public FrameFormatCallback callback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        callback = (FrameFormatCallback) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_format_frame, container, false);
        SeekBar opacity = view.findViewById(R.id.opacity_seekbar);
        // requireArguments throws IllegalStateException when the fragment has no arguments. A
        // missing "opacity" key gives null, which startSlider treats as 1 on a 0..1 scale, so the
        // slider starts at 100.
        final float scale = OpacityFragment.startSlider(opacity, requireArguments().get("opacity"));
        opacity.setOnSeekBarChangeListener(new OpacityFragment.SliderListener() {
            @Override
            public void onSlide(int progress) {
                // Maps the 0..100 position back to the caller's scale: with scale 255, position 40
                // reports 102.0, and with scale 1 it reports 0.4.
                callback.onOpacityChanged(progress * scale / 100f);
            }
        });
        LineColorPicker colors = view.findViewById(R.id.frame_color_picker);
        colors.setOnColorChangedListener(color -> callback.onColorSelected(color));
        view.findViewById(R.id.frame_color_from_image).setOnClickListener(v -> callback.onColorFromImage());
        return view;
    }
}
