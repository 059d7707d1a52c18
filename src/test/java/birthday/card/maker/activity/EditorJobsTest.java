package birthday.card.maker.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.callbacks.SaveFileNameListener;
import app.shared.core.util.AdManager;
import app.sticker.*;
import birthday.card.maker.R;
import greetings.card.common.model.CardModel;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The card editor (jobs 12-22) on a card saved as the home screen saves it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AdManager.instance = null;
        Field cache = FileProvider.class.getDeclaredField("sCache"); // static: an old test's dir
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        FirebaseFirestore.loadData("{\"collections\": {\"ads\": {\"a\": {\"status\": \"0\"}}}}");
        SQLiteDatabase db = ctx.openOrCreateDatabase("InvitationMakerDB", 0, null);
        db.execSQL("create table if not exists InvitationInfo(id, name, location, json, HOUR, MINUTE, DAY, MONTH, YEAR,"
                + " enabled, thumbnail)");
        db.execSQL("create table if not exists StickersInfo(remoteuri, localuri, category)");
    }

    private String png(String name) throws Exception {
        File f = new File(ctx.getFilesDir(), name);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private GreetingsMakerActivity2 open(String overlays) throws Exception {
        String json = "{\"main\":{\"main_type\":\"main_type_uri\"},\"overlays\":[" + overlays + "]}";
        CardModel model = new CardModel("42", "42", png("bg.png"), 10, 0, false, 1, 1, 2026, json, null);
        model.save(ctx);
        return open(model);
    }

    private GreetingsMakerActivity2 open(CardModel model) throws Exception {
        Intent intent = new Intent(ctx, GreetingsMakerActivity2.class).putExtra("MODEL", model);
        GreetingsMakerActivity2 a = Robolectric.buildActivity(GreetingsMakerActivity2.class, intent).setup().get();
        waitFor(() -> a.overlaysLoaded && a.stickerFrame.getWidth() > 0);
        return a;
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static StickerConfig saved(GreetingsMakerActivity2 a, int i) throws Exception {
        CardModel m = new CardModel(a.model.id, "", null, 0, 0, false, 0, 0, 0, null, null);
        m.load(a);
        return StickerSerializer.parse(m.json).stickerConfigs.get(i);
    }

    @Test
    public void job12_openAndReopenSameStickers() throws Exception {
        GreetingsMakerActivity2 a = open("{\"overlay_type\":\"overlay_type_sticker\",\"overlay_uri\":\"" + png("s.png")
                + "\"},{\"overlay_type\":\"overlay_type_frame\",\"overlay_uri\":\"" + png("f.png") + "\"}");
        assertNotNull(a.greetingsImageView.getDrawable());
        assertTrue(a.stickerFrame.getStickers().get(0) instanceof ImageSticker);
        assertTrue(a.stickerFrame.getStickers().get(1) instanceof FrameSticker);
        a.findViewById(R.id.add_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_edit_text)).setText("Hi");
        dialog.findViewById(R.id.txt_dialog_add_txt_ok).performClick();
        idle();
        a.updateText("Hello"); // autosaved in the editor's own format while the text panel is open
        GreetingsMakerActivity2 b = open(a.model);
        assertEquals(3, b.stickerFrame.getStickerCount());
        for (int i = 0; i < 3; i++) {
            Sticker s = a.stickerFrame.getStickers().get(i), r = b.stickerFrame.getStickers().get(i);
            assertEquals(s.getType(), r.getType());
            assertEquals(s.getX(), r.getX(), 1);
            assertEquals(s.getY(), r.getY(), 1);
            assertEquals(s.getLayoutParams().width, r.getLayoutParams().width, 1);
        }
    }

    @Test
    public void job13_textAndFormat_emptyRejected() throws Exception {
        GreetingsMakerActivity2 a = open("");
        a.findViewById(R.id.add_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView edit = dialog.findViewById(R.id.dialog_edit_text);
        dialog.findViewById(R.id.txt_dialog_add_txt_ok).performClick();
        assertNotNull(edit.getError());
        assertEquals(0, a.stickerFrame.getStickerCount());
        a.findViewById(R.id.add_text).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_edit_text)).setText("Happy day");
        dialog.findViewById(R.id.txt_dialog_add_txt_ok).performClick();
        idle();
        assertEquals("Happy day", ((TextSticker2) a.stickerFrame.getCurrentSticker()).getText());
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("format text"));
        assertEquals("Happy day", saved(a, 0).text); // autosaved (job 12)
        a.toggleBold();
        a.toggleUnderline();
        a.updateNeon(true);
        a.updateText("Hello");
        a.updateTextColor(0xFF00FF00);
        StickerConfig c = saved(a, 0);
        assertTrue("Hello".equals(c.text) && c.bold && c.underline && c.hasShadow && c.textColor == 0xFF00FF00);
    }

    @Test
    public void job14_catalogueSticker() throws Exception {
        GreetingsMakerActivity2 a = open("");
        String p = png("c.png");
        a.onItemChosen("https://x/c.png", p, "Party");
        assertEquals(p, ((ImageSticker) a.stickerFrame.getCurrentSticker()).getSticker_uri());
        assertEquals(p, saved(a, 0).uri);
        assertEquals(1, a.openOrCreateDatabase("InvitationMakerDB", 0, null)
                .rawQuery("SELECT * FROM StickersInfo WHERE category='Party'", null).getCount());
    }

    @Test
    public void job15_frameAndPanel_emptyTapCloses() throws Exception {
        GreetingsMakerActivity2 a = open("");
        a.onImageReady("https://x/f.png", png("f.png"), "frames");
        FrameSticker f = (FrameSticker) a.stickerFrame.getCurrentSticker();
        touch(f, ACTION_DOWN, 30, 30);
        touch(f, ACTION_UP, 30, 30);
        idle();
        assertTrue(a.fragmentOpen);
        a.onColorSelected(0xFFFF0000);
        a.onOpacityChanged(0.5f);
        StickerConfig c = saved(a, 0);
        assertTrue(c.type == 2 && c.frameColor == 0xFFFF0000 && c.alpha == 0.5f);
        touch(a.stickerFrame, ACTION_DOWN, a.stickerFrame.getWidth() - 5, 5);
        touch(a.stickerFrame, ACTION_UP, a.stickerFrame.getWidth() - 5, 5);
        idle();
        assertFalse(a.fragmentOpen || a.stickerFrame.getCurrentSticker() != null);
    }

    @Test
    public void job16_galleryImage_badFileFails() throws Exception {
        GreetingsMakerActivity2 a = open("");
        a.findViewById(R.id.add_gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File bad = new File(ctx.getFilesDir(), "bad.png");
        Files.write(bad.toPath(), new byte[9]);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
        waitFor(() -> a.getString(R.string.failed_to_save).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, a.stickerFrame.getStickerCount());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(png("g.png")))));
        waitFor(() -> a.stickerFrame.getStickerCount() == 1);
        a.updateImageAlpha(0.4f);
        assertEquals(0.4f, saved(a, 0).alpha, 0.01);
    }

    @Test
    public void job17_qrSticker() throws Exception {
        GreetingsMakerActivity2 a = open("");
        String qr = png("qr.jpg");
        a.onQrSaved(qr);
        assertEquals(qr, saved(a, 0).uri);
        assertNotNull(a.stickerFrame.getCurrentSticker().getDrawable());
    }

    @Test
    public void job18_stickerTouchesAndLayers() throws Exception {
        GreetingsMakerActivity2 a = open("");
        a.onQrSaved(png("a.png"));
        a.onQrSaved(png("b.png"));
        Sticker first = a.stickerFrame.getStickers().get(0);
        touch(first, ACTION_DOWN, 40, 40);
        touch(first, ACTION_MOVE, 90, 70);
        touch(first, ACTION_UP, 90, 70);
        idle();
        assertEquals(first, a.stickerFrame.getCurrentSticker());
        assertEquals(first, a.stickerFrame.getStickers().get(1)); // the selected one goes on top
        assertEquals(50f / a.stickerFrame.getWidth() * 100, saved(a, 1).x, 0.5);
        int[] o = new int[2];
        a.stickerFrame.getLocationOnScreen(o);
        float cx = o[0] + first.getX() + first.getWidth() / 2f, cy = o[1] + first.getY() + first.getHeight() / 2f;
        int w = first.getWidth();
        touch(first.handles[3], ACTION_DOWN, cx + 100, cy); // scale/rotate handle
        touch(first.handles[3], ACTION_MOVE, cx, cy + 200);
        touch(first.handles[3], ACTION_UP, cx, cy + 200);
        assertEquals(2 * w, first.getWidth(), 2);
        assertEquals(90, saved(a, 1).rotation, 1);
        first.handles[1].performClick(); // flip
        assertEquals(-1, first.content.getScaleX(), 0);
        a.findViewById(R.id.layers).performClick();
        a.onItemMoved(0, 1); // the dialog lists the top layer first
        assertEquals(first, a.stickerFrame.getStickers().get(0));
        a.onItemStateChanged(1, true);
        assertTrue(first.locked && first.layerState && saved(a, 0).locked);
        float x = first.getX();
        touch(first, ACTION_DOWN, 10, 10);
        touch(first, ACTION_MOVE, 60, 60);
        assertEquals(x, first.getX(), 0);
        Sticker top = a.stickerFrame.getStickers().get(1);
        touch(top, ACTION_DOWN, 40, 40);
        touch(top, ACTION_UP, 40, 40);
        top.handles[0].performClick(); // delete
        assertEquals(1, a.stickerFrame.getStickerCount());
        assertEquals(first.getType(), saved(a, 0).type);
    }

    @Test
    public void job19_saveJpegThenDesignComplete() throws Exception {
        GreetingsMakerActivity2 a = open("");
        a.onQrSaved(png("q.png"));
        shadowOf(a).clickMenuItem(R.id.greetings_maker_save);
        idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("rename greetings"));
        new SaveFileNameListener(a).onLabelSaved("My card"); // the dialog's Save
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DesignCompleteActivity.class.getName(), next.getComponent().getClassName());
        String path = ((CardModel) next.getSerializableExtra("MODEL")).path;
        assertTrue(path.contains("My_card_") && new File(path).length() > 0);
        for (File fd : new File("/proc/self/fd").listFiles()) { // written and closed
            assertNotEquals(new File(path).getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void job19_renameDialogOpenAcrossRotation() throws Exception {
        Intent intent = open("").getIntent();
        org.robolectric.android.controller.ActivityController<GreetingsMakerActivity2> c
                = Robolectric.buildActivity(GreetingsMakerActivity2.class, intent).setup();
        shadowOf(c.get()).clickMenuItem(R.id.greetings_maker_save);
        idle();
        c.recreate(); // the restored dialog has lost its listener and closes
        idle();
        GreetingsMakerActivity2 a = c.get();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("rename greetings"));
        shadowOf(a).clickMenuItem(R.id.greetings_maker_save);
        idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("rename greetings"));
    }

    @Test
    public void job20_shareThroughFileProvider() throws Exception {
        GreetingsMakerActivity2 a = open("");
        shadowOf(a).clickMenuItem(R.id.greetings_maker_share);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("birthday.card.maker.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void job21_watermarkAboveStickersUntilRemovedByRewardedAd() throws Exception {
        GreetingsMakerActivity2 a = open("");
        assertEquals(View.VISIBLE, a.watermarkText.getVisibility()); // not premium
        a.onQrSaved(png("q.png")); // a black picture dragged over the watermark stays below it
        Sticker s = a.stickerFrame.getCurrentSticker();
        View w = a.watermarkText;
        float dx = (w.getLeft() + w.getRight() - s.getLeft() - s.getRight()) / 2f, dy = (w.getTop() + w.getBottom() - s.getTop() - s.getBottom()) / 2f;
        touch(s, ACTION_DOWN, 40, 40);
        touch(s, ACTION_MOVE, 40 + dx, 40 + dy);
        touch(s, ACTION_UP, 40 + dx, 40 + dy);
        new SaveFileNameListener(a).onLabelSaved("marked");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        BufferedImage saved = ImageIO.read(new File(a.model.path));
        float scale = 400f / a.stickerFrame.getWidth();
        assertTrue((saved.getRGB((int) ((w.getLeft() + 2) * scale), (int) ((w.getTop() + w.getBottom()) / 2f * scale)) & 0xFF) > 128);
        a.watermarkText.performClick();
        idle();
        a.getSupportFragmentManager().findFragmentByTag("Remove Watermark Dialog").getView()
                .findViewById(R.id.btn_remove_watermark_watch_ad).performClick();
        idle();
        assertEquals(View.GONE, a.watermarkText.getVisibility());
        assertTrue(a.watermarkHidden); // a later save skips the interstitial
    }

    @Test
    public void job22_designCompleteSharesAndAsksRating() throws Exception {
        Intent intent = new Intent(ctx, DesignCompleteActivity.class)
                .putExtra("MODEL", new CardModel("7", "7", null, 0, 0, false, 0, 0, 0, null, png("done.jpg")));
        DesignCompleteActivity a = Robolectric.buildActivity(DesignCompleteActivity.class, intent).setup().get();
        assertNotNull(((ImageView) a.findViewById(R.id.design_complete_image)).getDrawable());
        a.findViewById(R.id.design_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("birthday.card.maker.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("rating dialog") != null);
    }
}
