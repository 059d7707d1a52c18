/*
 * Lists the template category names and offers two other ways to start a card. onCreateView sets
 * up the list, connects the gallery button to the host's CategoryActionListener and the colour
 * button to a ColorPickerDialog that reports to the host, and then asks CategoryFetcher for the
 * categories. The list's adapter is set only when those categories arrive, and taps on it come
 * back to this fragment. The host activity must implement both CategoryActionListener and
 * ColorPickerDialog.ColorPickerListener.
 */
package greetings.card.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import app.ui.adapter.TemplateCategoryAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

import greetings.card.common.data.CategoryFetcher;
import greetings.card.common.listener.CategoryCallback;
import greetings.card.common.model.TemplateCategory;
import greetings.card.common.picker.ColorPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The template categories (CategoryFetcher); a tap opens the category's TemplateCategoryDialog.
 * Gallery and colour start a card from a picture or a plain colour.
 */
public class TemplateCategoryFragment extends Fragment implements TemplateCategoryAdapter.TemplateCategoryListener {

    public interface CategoryActionListener {
        void openGallery();
    }

    public FirebaseAnalytics analytics;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_template_category, container, false);
        analytics = FirebaseAnalytics.getInstance(inflater.getContext());
        // Declared final so that the fetch callback can set the adapter later.
        final RecyclerView list = rootView.findViewById(R.id.template_category_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        rootView.findViewById(R.id.template_category_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CategoryActionListener) requireActivity()).openGallery();
            }
        });
        rootView.findViewById(R.id.template_category_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is cast at the time of the tap; a host without
                // ColorPickerListener fails with ClassCastException here.
                new ColorPickerDialog(requireActivity(), (ColorPickerDialog.ColorPickerListener) requireActivity()).show();
            }
        });
        // When the categories are already cached, the callback runs before this method returns.
        CategoryFetcher.fetchCategories(new CategoryCallback() {
            @Override
            public void onCategoriesLoaded(HashMap<String, String> images, ArrayList<TemplateCategory> categories) {
                ArrayList<String> names = new ArrayList<>();
                // The adapter gets only the names, in the order they were read; the image map is
                // not used here.
                for (TemplateCategory category : categories) {
                    names.add(category.name);
                }
                // The result can arrive after the fragment has been detached; getContext() is then
                // null, and the adapter is not set.
                if (getContext() != null) {
                    list.setAdapter(new TemplateCategoryAdapter(getContext(), names, TemplateCategoryFragment.this));
                }
            }

            @Override
            public void onFailed() {
                // The list is left without an adapter, and the empty view is shown in its place.
                rootView.findViewById(R.id.template_category_empty).setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }
}
