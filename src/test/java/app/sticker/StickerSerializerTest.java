/*
 * Parses a new card's design JSON into StickerConfig entries, one per overlay and in the array's
 * order. Each overlay_type is checked against the numeric type the parser assigns it, along with
 * one field per kind: the frame's width and alpha, the sticker's URI, and the text's bold flag and
 * text. A JSON without overlays must be refused with a JSONException.
 */
package app.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new card's design JSON as the editor opens it. */
@RunWith(RobolectricTestRunner.class)
public class StickerSerializerTest {

    @Test
    public void designJsonOverlaysBecomeStickers() throws Exception {
        StickerSerializer design = StickerSerializer.parse("{\"main\":{},\"overlays\":["
                + "{\"overlay_type\":\"overlay_type_frame\",\"overlay_uri\":\"/f.png\",\"overlay_opacity\":\"51\"},"
                + "{\"overlay_type\":\"overlay_type_sticker\",\"overlay_remote_uri\":\"/s.png\"},"
                + "{\"overlay_type\":\"overlay_type_text\",\"overlay_text\":\"Yay\",\"overlay_bold\":\"true\"}]}");
        StickerConfig frame = design.stickerConfigs.get(0), sticker = design.stickerConfigs.get(1), text = design.stickerConfigs.get(2);
        assertEquals(2, frame.type);
        assertEquals(100, frame.width, 0);
        // overlay_opacity is a string on a 0–255 scale: "51" becomes 51 / 255 = 0.2.
        assertEquals(0.2f, frame.alpha, 0.001);
        // The sticker's image comes from overlay_remote_uri.
        assertEquals("/s.png", sticker.uri);
        assertEquals(0, sticker.type);
        assertEquals(1, text.type);
        assertTrue(text.bold && "Yay".equals(text.text));
    }

    @Test(expected = JSONException.class)
    public void textThatIsNeitherFormatIsRefused() throws Exception {
        // Has main but no overlays, so parse must throw rather than return an empty design.
        StickerSerializer.parse("{\"main\":{}}");
    }
}
