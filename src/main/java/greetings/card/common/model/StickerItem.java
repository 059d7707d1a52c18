package greetings.card.common.model;

import org.json.JSONObject;

/**
 * One overlay of a template's design JSON: its overlay_type and the image it shows. The other keys
 * of the overlay are kept as they were read.
 */
public class StickerItem {

    /** The overlay_type, e.g. "overlay_type_sticker", "overlay_type_frame", "overlay_type_text". */
    public String type;
    /** The overlay's image (overlay_remote_uri, or overlay_uri); null for text. */
    public String uri;

    final JSONObject overlay;
    final String uriKey;

    StickerItem(JSONObject overlay) {
        this.overlay = overlay;
        this.type = overlay.optString("overlay_type");
        this.uriKey = overlay.has("overlay_remote_uri") ? "overlay_remote_uri" : "overlay_uri";
        this.uri = overlay.has(uriKey) ? overlay.optString(uriKey) : null;
    }
}
