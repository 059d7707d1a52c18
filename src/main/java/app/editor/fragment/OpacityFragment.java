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

/**
 * Opacity panel of an image sticker: a slider from 0 to 100 % that starts at the "opacity"
 * argument and reports each move to the host activity, an OpacityListener.
 */
public class OpacityFragment extends Fragment {

    public interface OpacityListener {
        void updateImageAlpha(float alpha);
    }

    public OpacityListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (OpacityListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opacity, container, false);
        SeekBar opacity = view.findViewById(R.id.opacity_seekbar);
        final float scale = startSlider(opacity, requireArguments().get("opacity"));
        opacity.setOnSeekBarChangeListener(new SliderListener() {
            @Override
            public void onSlide(int progress) {
                listener.updateImageAlpha(progress * scale / 100f);
            }
        });
        return view;
    }

    /**
     * Sets the slider (0..100 %) to the "opacity" argument and returns the scale the value comes in,
     * which is the scale reported back: GreetingsMakerActivity2 gives a view alpha (0..1), the
     * ready-made editors a ColorSticker opacity (0..255, an int or a float above 1).
     */
    public static float startSlider(SeekBar slider, Object given) {
        float value = given instanceof Number ? ((Number) given).floatValue() : 1f;
        float scale = given instanceof Integer || value > 1 ? 255f : 1f;
        slider.setProgress(Math.round(value / scale * 100));
        return scale;
    }

    /** Reports the user's slider moves (not the ones made by code). */
    public abstract static class SliderListener implements SeekBar.OnSeekBarChangeListener {
        public abstract void onSlide(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                onSlide(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
