package greetings.card.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The design JSON ({"main":..,"overlays":[..]}) that the home screen writes and the editors read. */
@RunWith(RobolectricTestRunner.class)
public class TemplateInfoTest {

    private static final String DESIGN = "{\"main\":{\"main_type\":\"main_type_uri\",\"main_remote_uri\":\"http://127.0.0.1/bg.jpg\"},"
            + "\"overlays\":[{\"overlay_type\":\"overlay_type_sticker\",\"overlay_remote_uri\":\"http://127.0.0.1/s.png\",\"matrix\":\"1,0,5,0,1,7,0,0,1\"},"
            + "{\"overlay_type\":\"overlay_type_text\",\"text\":\"Happy\"}]}";

    @Test
    public void roundTripKeepsStickersWithTheirLocalFiles() throws Exception {
        TemplateInfo info = new TemplateInfo();
        info.fromJson(DESIGN);
        assertEquals(2, info.stickers.size());
        assertNull(info.stickers.get(1).uri);
        info.localUri = "/data/bg.jpg";
        info.stickers.get(0).uri = "/data/s.png";

        TemplateInfo back = new TemplateInfo();
        back.fromJson(info.toJson());
        assertEquals("main_type_uri", back.mainType);
        assertEquals("/data/bg.jpg", back.localUri);
        assertEquals("overlay_type_sticker", back.stickers.get(0).type);
        assertEquals("/data/s.png", back.stickers.get(0).uri);
        JSONObject overlay = new JSONObject(back.toJson()).getJSONArray("overlays").getJSONObject(0);
        assertEquals("1,0,5,0,1,7,0,0,1", overlay.getString("matrix"));
        assertEquals("Happy", new JSONObject(back.toJson()).getJSONArray("overlays").getJSONObject(1).getString("text"));
    }
}
