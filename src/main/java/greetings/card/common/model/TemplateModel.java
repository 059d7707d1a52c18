package greetings.card.common.model;

import java.util.ArrayList;

/**
 * The templates of one category.
 */
public class TemplateModel {

    public String category;
    /** Template image URLs of the category, in order. */
    public ArrayList<String> templates = new ArrayList<>();

    public TemplateModel() {
    }
}
