package app.greetings.core.fragment;

import androidx.fragment.app.Fragment;

/** The new-card tab of MainActivity; its host opens the gallery or makes a solid-colour card. */
public class EditorFragment extends Fragment {

    public interface EditorListener {
        void openGallery();

        void saveColorTemplate(int color);
    }
}
