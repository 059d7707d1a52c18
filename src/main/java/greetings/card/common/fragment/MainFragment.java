/*
 * Wires up the home page's entries. When the view is created, this fragment becomes the click
 * handler of every entry, and the ready-made and store entries are hidden unless their flags are
 * on. onClick routes each tap by view id. Most taps go to the host activity through
 * HomeActionListener, which onAttach takes from the context. Reminders replace the content with an
 * EventEditorFragment on the back stack, and the store entry starts StoreActivity.
 */
package greetings.card.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import birthday.card.maker.R;
import birthday.card.maker.activity.NewMainActivity;
import birthday.card.maker.activity.StoreActivity;

import app.ui.main.fragment.EventEditorFragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import greetings.card.common.listener.HomeActionListener;

/**
 * The home page: create (templates, after the interstitial if one is loaded), ready-made (when
 * MyPrefs "readymade" is on), saved designs, reminders, the store (when the remote flag
 * "store_enabled" is on), rating, profile and the developer page.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    public HomeActionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement HomeActionListener, or attaching fails with
        // ClassCastException.
        listener = (HomeActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Every one of these ids must exist in fragment_main; a missing view makes
        // setOnClickListener throw a NullPointerException.
        int[] ids = {R.id.main_create, R.id.main_ready_made, R.id.main_saved, R.id.main_reminders, R.id.main_store, R.id.main_rate, R.id.main_profile, R.id.main_more_apps};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        // The preference defaults to false, so the ready-made entry stays hidden until "readymade"
        // has been stored as true.
        boolean readyMade = inflater.getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("readymade", false);
        view.findViewById(R.id.main_ready_made).setVisibility(readyMade ? View.VISIBLE : View.GONE);
        // Reads the currently active Remote Config value; the store entry is hidden while that
        // value is false.
        boolean store = FirebaseRemoteConfig.getInstance().getBoolean("store_enabled");
        view.findViewById(R.id.main_store).setVisibility(store ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_create) {
            // A host of any other type leaves activity null, and the tap then goes straight to the
            // categories.
            NewMainActivity activity = getActivity() instanceof NewMainActivity ? (NewMainActivity) getActivity() : null;
            if (activity != null && activity.interstitialAd != null) {
                // InterstitialCallback opens the categories when the ad is closed or fails to show.
                activity.interstitialAd.show(activity);
            } else {
                // Reached when no interstitial is loaded, so the user never waits on an ad.
                listener.showTemplateCategories();
            }
        } else if (id == R.id.main_ready_made) {
            listener.showReadyMadeSafely();
        } else if (id == R.id.main_saved) {
            listener.showSavedDesigns();
        } else if (id == R.id.main_reminders) {
            // The editor replaces the whole frame_new_main content, and the back-stack entry lets
            // Back return to this page.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.frame_new_main, new EventEditorFragment())
                    .addToBackStack(null)
                    .commit();
        } else if (id == R.id.main_store) {
            startActivity(new Intent(getContext(), StoreActivity.class));
        } else if (id == R.id.main_rate) {
            listener.showRatingDialog();
        } else if (id == R.id.main_profile) {
            listener.openProfile();
        } else if (id == R.id.main_more_apps) {
            listener.openDeveloperPage();
        }
    }
}
