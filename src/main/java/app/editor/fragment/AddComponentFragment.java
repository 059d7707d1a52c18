/*
 * Inflates the add panel and wires its five buttons, each forwarding a single call to the host
 * activity captured in onAttach. The host must implement AddComponentCallback, and the listeners
 * read callback only when tapped, which is after attach has set it.
 */
package app.editor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import birthday.card.maker.R;

/**
 * The editor's bottom panel: add a text, a frame, a gallery picture, a catalogue sticker or a QR
 * code. Each button is handed to the host activity, an AddComponentCallback.
 */
public class AddComponentFragment extends Fragment {

    /**
     * One method per button; the host alone decides what each addition does to the card.
     */
    public interface AddComponentCallback {
        void onTextClicked();

        void onFrameClicked();

        void onGalleryClicked();

        void onStickerClicked();

        void onQrCodeClicked();
    }

    public AddComponentCallback callback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // AddComponentCallback, so a wrong host fails at attach instead of on the first tap.
        callback = (AddComponentCallback) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_add_component, container, false);
        view.findViewById(R.id.add_text).setOnClickListener(v -> callback.onTextClicked());
        view.findViewById(R.id.add_frame).setOnClickListener(v -> callback.onFrameClicked());
        view.findViewById(R.id.add_gallery).setOnClickListener(v -> callback.onGalleryClicked());
        view.findViewById(R.id.add_sticker).setOnClickListener(v -> callback.onStickerClicked());
        view.findViewById(R.id.add_qr).setOnClickListener(v -> callback.onQrCodeClicked());
        return view;
    }
}
