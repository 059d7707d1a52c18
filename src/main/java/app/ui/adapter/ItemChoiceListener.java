package app.ui.adapter;

/**
 * Receives a picked sticker: its remote URL, its downloaded local file and its category.
 */
public interface ItemChoiceListener
{
    void onItemChosen(String remoteUri,String localUri,String category);
}
