package app.ui.adapter;

import app.util.AppUtils;
import android.os.Bundle;
import android.view.View;

import birthday.card.maker.R;

import app.dialog.TemplateCategoryDialog;
import greetings.card.common.fragment.TemplateCategoryFragment;

/**
 * Logs the chosen template category, then opens its dialog or asks for the storage permission.
 */
public class TemplateCategoryClickListener implements View.OnClickListener
{

    public final TemplateCategoryAdapter adapter;
    public final int position;

    public TemplateCategoryClickListener(TemplateCategoryAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        String category = adapter.categories.get(position);
        // listener must be a TemplateCategoryFragment. The event is logged before the attachment
        // check.
        TemplateCategoryFragment fragment = (TemplateCategoryFragment) adapter.listener;
        Bundle bundle = new Bundle();
        bundle.putString("template_category", category);
        fragment.analytics.logEvent("event_template_category_selected", bundle);
        // Both context and activity are needed, so a detached fragment only logs the event.
        if (fragment.getContext() != null && fragment.getActivity() != null)
        {
            // With the storage permission held, the category dialog opens. Otherwise the
            // permission is asked for from the activity, with the root view for the explanation.
            if (AppUtils.hasStoragePermission(fragment.getContext()))
            {
                new TemplateCategoryDialog(fragment.getContext(), R.style.MaterialNoActionTheme, category).show();
            }
            else
            {
                AppUtils.requestStoragePermission(fragment.getActivity(), fragment.rootView);
            }
        }
    }
}
