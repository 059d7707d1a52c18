package app.greetings.core.adapter;

import app.card.core.model.GreetingsModel;

/**
 * The template grid's pick listener as MainActivity implements it; the grid itself is
 * app.adapter.TemplateAdapter / ReadyMadeAdapter.
 */
public final class TemplateAdapter {

    public interface TemplateSelectListener {
        void onTemplateChosen(GreetingsModel model);
    }

    private TemplateAdapter() {
    }
}
