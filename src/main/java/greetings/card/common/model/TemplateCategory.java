package greetings.card.common.model;

/**
 * A template category as the home screen lists it: its name and its image.
 */
public class TemplateCategory {

    public String name;
    public String imageUrl;

    public TemplateCategory() {
    }
}
