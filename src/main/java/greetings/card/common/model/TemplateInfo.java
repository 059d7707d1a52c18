package greetings.card.common.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A card design as the editors read it:
 * {"main":{"main_type":..,"main_remote_uri":..},"overlays":[{"overlay_type":..,..},..]}.
 */
public class TemplateInfo {

    /** Kind of the main content, e.g. "main_type_uri". */
    public String mainType;
    /** The base image of the design (main_remote_uri). */
    public String localUri;
    public List<StickerItem> stickers = new ArrayList<>();

    /**
     * Reads a design JSON into this object.
     *
     * @throws IllegalArgumentException when json is not a design JSON
     */
    public void fromJson(String json) {
        try {
            JSONObject design = new JSONObject(json);
            JSONObject main = design.optJSONObject("main");
            if (main != null) {
                mainType = main.has("main_type") ? main.getString("main_type") : null;
                localUri = main.has("main_remote_uri") ? main.getString("main_remote_uri") : null;
            }
            stickers = new ArrayList<>();
            JSONArray overlays = design.optJSONArray("overlays");
            if (overlays != null) {
                for (int i = 0; i < overlays.length(); i++) {
                    stickers.add(new StickerItem(overlays.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a design JSON", e);
        }
    }

    /**
     * Writes the design JSON, with the current main image and sticker images.
     */
    public String toJson() {
        try {
            JSONObject main = new JSONObject();
            main.put("main_type", mainType);
            main.put("main_remote_uri", localUri);
            JSONArray overlays = new JSONArray();
            for (StickerItem item : stickers) {
                JSONObject overlay = new JSONObject(item.overlay.toString());
                overlay.put("overlay_type", item.type);
                if (item.uri != null) {
                    overlay.put(item.uriKey, item.uri);
                }
                overlays.put(overlay);
            }
            JSONObject design = new JSONObject();
            design.put("main", main);
            design.put("overlays", overlays);
            return design.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
