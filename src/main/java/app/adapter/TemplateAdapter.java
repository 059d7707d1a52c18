package app.adapter;

import android.content.Context;

import app.card.core.adapter.ReadyMadeAdapter;
import app.card.core.model.GreetingsModel;

import java.util.List;

/**
 * The ready-made grid under the name ReadyMadeLoadListener builds it by.
 */
public class TemplateAdapter extends ReadyMadeAdapter {

    public TemplateAdapter(Context context, List<GreetingsModel> templates, TemplateClickListener listener) {
        super(context, templates, listener);
    }
}
