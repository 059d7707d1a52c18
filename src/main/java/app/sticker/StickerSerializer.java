/*
 * Converts a card's sticker list to and from JSON. serialize writes every StickerConfig field
 * under its own name. When a stickers array is present, parse reads that same shape back.
 * Otherwise it builds configs from a design's overlays array, giving each kind of overlay a fixed
 * box in percent. A missing required key or a number string that does not parse ends in an
 * exception.
 */
package app.sticker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A card's stickers as the editor saves them in CardModel.json:
 * {"id":..,"stickers":[{"x":..,"y":..,..},..]}, positions and sizes in percent of the frame.
 * parse also opens a new card's design JSON ({"main":{..},"overlays":[..]}), whose overlays
 * become stickers: frames cover the card, pictures and texts sit in its middle.
 */
public class StickerSerializer {

    public String id;
    public ArrayList<StickerConfig> stickerConfigs;

    public StickerSerializer(String id, ArrayList<StickerConfig> stickerConfigs) {
        this.id = id;
        this.stickerConfigs = stickerConfigs;
    }

    public String serialize() throws JSONException {
        JSONArray stickers = new JSONArray();
        for (StickerConfig c : stickerConfigs) {
            // Keys here must match those read in parse. put leaves out a null text, font or uri,
            // and parse's optString then gives an empty string for it.
            stickers.put(new JSONObject().put("x", c.x).put("y", c.y).put("width", c.width).put("height", c.height)
                    .put("type", c.type).put("locked", c.locked).put("alpha", c.alpha).put("rotation", c.rotation)
                    .put("text", c.text).put("textColor", c.textColor).put("font", c.font).put("bold", c.bold)
                    .put("italic", c.italic).put("underline", c.underline).put("strikeThrough", c.strikeThrough)
                    .put("hasShadow", c.hasShadow).put("stroked", c.stroked).put("neonColor", c.neonColor)
                    .put("neonRadius", c.neonRadius).put("uri", c.uri).put("frameColor", c.frameColor));
        }
        return new JSONObject().put("id", id).put("stickers", stickers).toString();
    }

    /**
     * @throws JSONException when the text is neither the editor's stickers nor a design JSON
     */
    public static StickerSerializer parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        ArrayList<StickerConfig> configs = new ArrayList<>();
        // The stickers array decides the format; without it the text must have an overlays array,
        // or getJSONArray throws.
        JSONArray stickers = json.optJSONArray("stickers");
        if (stickers != null) {
            for (int i = 0; i < stickers.length(); i++) {
                JSONObject sticker = stickers.getJSONObject(i);
                // Geometry, type, lock, alpha and rotation are required here; the other keys
                // default to 0, false or an empty string when absent.
                configs.add(new StickerConfig((float) sticker.getDouble("x"), (float) sticker.getDouble("y"),
                        (float) sticker.getDouble("width"), (float) sticker.getDouble("height"), sticker.getInt("type"),
                        sticker.getBoolean("locked"), (float) sticker.getDouble("alpha"), (float) sticker.getDouble("rotation"),
                        sticker.optString("text"), sticker.optInt("textColor"), sticker.optString("font"), sticker.optBoolean("bold"),
                        sticker.optBoolean("italic"), sticker.optBoolean("underline"), sticker.optBoolean("strikeThrough"),
                        sticker.optBoolean("hasShadow"), sticker.optBoolean("stroked"), sticker.optInt("neonColor"),
                        sticker.optInt("neonRadius"), sticker.optString("uri"), sticker.optInt("frameColor")));
            }
            // The id is an empty string when the key is absent.
            return new StickerSerializer(json.optString("id"), configs);
        }
        JSONArray overlays = json.getJSONArray("overlays");
        for (int i = 0; i < overlays.length(); i++) {
            JSONObject overlay = overlays.getJSONObject(i);
            String type = overlay.optString("overlay_type");
            // overlay_uri wins and overlay_remote_uri is the fallback; the result is an empty
            // string when both are absent.
            String uri = overlay.optString("overlay_uri", overlay.optString("overlay_remote_uri"));
            // Opacity is a 0–255 string scaled to 0–1, e.g. "128" gives about 0.502; when absent
            // the overlay is fully opaque.
            float alpha = Integer.parseInt(overlay.optString("overlay_opacity", "255")) / 255f;
            if (type.equals("overlay_type_frame")) {
                // Frames cover the whole card (0,0 and 100×100 percent); the colour filter string
                // becomes frameColor, where 0 means untinted.
                configs.add(new StickerConfig(0, 0, 100, 100, 2, false, alpha, 0, "", 0, "", false, false, false,
                        false, false, false, 0, 0, uri, Integer.parseInt(overlay.optString("overlay_frame_color_filter", "0"))));
            } else if (type.equals("overlay_type_text")) {
                // Texts get a box 50 wide and 20 high at 25,40, centred across the card. A flag is
                // true only for the exact string "true"; neon enabled sets hasShadow and fill
                // stroke sets stroked. The colour defaults to opaque black.
                configs.add(new StickerConfig(25, 40, 50, 20, 1, false, alpha, 0, overlay.getString("overlay_text"),
                        Integer.parseInt(overlay.optString("overlay_color", "-16777216")), overlay.optString("overlay_font"),
                        overlay.optString("overlay_bold").equals("true"), overlay.optString("overlay_italic").equals("true"),
                        overlay.optString("overlay_underline").equals("true"), overlay.optString("overlay_strike_through").equals("true"),
                        overlay.optString("overlay_neon_enabled").equals("true"), overlay.optString("overlay_fill_stroke").equals("true"),
                        Integer.parseInt(overlay.optString("overlay_neon_color", "0")),
                        Integer.parseInt(overlay.optString("overlay_neon_radius", "0")), "", 0));
            } else {
                // Any other overlay type, including a missing one, becomes a picture in a 40
                // percent square at 30,30.
                configs.add(new StickerConfig(30, 30, 40, 40, 0, false, alpha, 0, "", 0, "", false, false, false,
                        false, false, false, 0, 0, uri, 0));
            }
        }
        return new StickerSerializer(json.optString("id"), configs);
    }
}
