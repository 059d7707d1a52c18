package greetings.card.common.listener;

import app.card.core.model.GreetingsModel;

/**
 * The host of the home screen's fragments: the actions its entries and lists start.
 */
public interface HomeActionListener {

    void showTemplateCategories();

    void showReadyMadeSafely();

    void showSavedDesigns();

    void openGallery();

    void showRatingDialog();

    void openProfile();

    void openDeveloperPage();

    void useReadyMadeTemplate(GreetingsModel greetingsModel);
}
