package greetings.card.common.listener;

import greetings.card.common.model.TemplateModel;

import java.util.HashMap;

/**
 * Told by TemplateFetcher when the templates are read.
 */
public interface TemplateCallback {

    /** templates maps each category name to the templates of that category. */
    void onTemplatesLoaded(HashMap<String, TemplateModel> templates);

    void onFailed();
}
