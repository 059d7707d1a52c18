package app.ui.adapter;

/**
 * Receives a choice as three strings: from, items and to.
 */
public interface ItemChoiceListener
{
    void onItemChosen(String from,String items,String to);
}
