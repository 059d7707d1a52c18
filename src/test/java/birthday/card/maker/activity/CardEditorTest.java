/*
 * Exercises the card editor activity under Robolectric. Each test saves a card row with a
 * generated background PNG and overlay JSON, opens the editor on it and drives it through clicks,
 * dispatched touches and its public callbacks. It then reads the card back from the database to
 * check what was autosaved. setUp clears static state that would otherwise leak between tests and
 * creates the two tables the editor writes to. The last tests follow a save into the
 * design-complete screen and check sharing through the app's FileProvider authority.
 */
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
import android.graphics.Color;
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

/** The card editor on a card saved as the home screen saves it, and the screen that follows a save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardEditorTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // AdManager.instance is cleared so that no instance left by a previous test is reused
        // here.
        AdManager.instance = null;
        // FileProvider keeps its path strategies per authority in a static map. Clearing it makes
        // the provider resolve paths against this test's files directory again.
        Field cache = FileProvider.class.getDeclaredField("sCache"); // static: an old test's dir
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Seeds Firestore with one document in the ads collection, so the editor's ad lookups find
        // data instead of an empty store.
        FirebaseFirestore.loadData("{\"collections\": {\"ads\": {\"a\": {\"status\": \"0\"}}}}");
        SQLiteDatabase db = ctx.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
        // The columns are untyped, so SQLite accepts whatever values the card and sticker code
        // writes. "if not exists" keeps this harmless when the app has already created the tables.
        db.execSQL("create table if not exists InvitationInfo(id, name, location, json, HOUR, MINUTE, DAY, MONTH, YEAR,"
                + " enabled, thumbnail)");
        db.execSQL("create table if not exists StickersInfo(remoteuri, localuri, category)");
    }

    private String png(String name) throws Exception {
        File file = new File(ctx.getFilesDir(), name);
        // Writes an all-black 400x300 RGB image with ImageIO. The watermark test relies on both
        // the 400 px width and the black content.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 200 times with a 10 ms sleep, about 2 s in all, draining the main looper
        // each round so that results posted back by background threads are delivered. The
        // assertion fails the test if the condition is still false afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private GreetingsMakerActivity2 open(String overlays) throws Exception {
        // Builds the minimal card JSON: a main entry of uri type plus the given overlay objects.
        // An empty string gives a card with no overlays.
        String json = "{\"main\":{\"main_type\":\"main_type_uri\"},\"overlays\":[" + overlays + "]}";
        CardModel model = new CardModel("42", "42", png("bg.png"), 10, 0, false, 1, 1, 2026, json, null);
        // Saving first gives the card a database row, which the autosave checks in saved() read
        // back.
        model.save(ctx);
        return open(model);
    }

    private GreetingsMakerActivity2 open(CardModel model) throws Exception {
        Intent intent = new Intent(ctx, GreetingsMakerActivity2.class).putExtra("MODEL", model);
        GreetingsMakerActivity2 editor = Robolectric.buildActivity(GreetingsMakerActivity2.class, intent).setup().get();
        // Waits until the overlays have loaded and the sticker frame has a width. Stored positions
        // are relative to that width, so touches made before layout would work against zero.
        waitFor(() -> editor.overlaysLoaded && editor.stickerFrame.getWidth() > 0);
        return editor;
    }

    private static void touch(View view, int action, float x, float y) {
        // The event has zero times and is dispatched straight to the given view, skipping the
        // parent's hit testing. No offset is applied, so the same x and y also serve as raw
        // coordinates, which the handle touches rely on when they pass screen positions.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static StickerConfig saved(GreetingsMakerActivity2 editor, int index) throws Exception {
        // A blank model carrying only the editor's card id. load fills it from the database, so
        // the check sees what was autosaved rather than the editor's in-memory state.
        CardModel stored = new CardModel(editor.model.id, "", null, 0, 0, false, 0, 0, 0, null, null);
        stored.load(editor);
        // Config indexes follow the frame's stacking order, the same order as getStickers(),
        // bottom first.
        return StickerSerializer.parse(stored.json).stickerConfigs.get(index);
    }

    @Test
    public void openAndReopenSameStickers() throws Exception {
        // Opens a card with a sticker overlay and a frame overlay, then adds a text through the
        // dialog, giving three stickers.
        GreetingsMakerActivity2 editor = open("{\"overlay_type\":\"overlay_type_sticker\",\"overlay_uri\":\"" + png("s.png")
                + "\"},{\"overlay_type\":\"overlay_type_frame\",\"overlay_uri\":\"" + png("f.png") + "\"}");
        assertNotNull(editor.greetingsImageView.getDrawable());
        assertTrue(editor.stickerFrame.getStickers().get(0) instanceof ImageSticker);
        assertTrue(editor.stickerFrame.getStickers().get(1) instanceof FrameSticker);
        editor.findViewById(R.id.add_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_edit_text)).setText("Hi");
        dialog.findViewById(R.id.txt_dialog_add_txt_ok).performClick();
        idle();
        editor.updateText("Hello"); // autosaved in the editor's own format while the text panel is open
        // Reopening from the editor's own model checks the round trip through the autosaved JSON
        // rather than through the original overlay string.
        GreetingsMakerActivity2 reopened = open(editor.model);
        assertEquals(3, reopened.stickerFrame.getStickerCount());
        for (int i = 0; i < 3; i++) {
            Sticker sticker = editor.stickerFrame.getStickers().get(i), restored = reopened.stickerFrame.getStickers().get(i);
            assertEquals(sticker.getType(), restored.getType());
            // Positions and widths may differ by up to 1 px after being stored relative to the
            // frame and read back.
            assertEquals(sticker.getX(), restored.getX(), 1);
            assertEquals(sticker.getY(), restored.getY(), 1);
            assertEquals(sticker.getLayoutParams().width, restored.getLayoutParams().width, 1);
        }
    }

    @Test
    public void textAndFormat_emptyRejected() throws Exception {
        GreetingsMakerActivity2 editor = open("");
        editor.findViewById(R.id.add_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView edit = dialog.findViewById(R.id.dialog_edit_text);
        // Confirming with an empty field must set an error on the field and add no sticker.
        dialog.findViewById(R.id.txt_dialog_add_txt_ok).performClick();
        assertNotNull(edit.getError());
        assertEquals(0, editor.stickerFrame.getStickerCount());
        editor.findViewById(R.id.add_text).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_edit_text)).setText("Happy day");
        // With text, confirming adds a selected text sticker, opens the "format text" panel and
        // autosaves at once. Each formatting call after that autosaves too.
        dialog.findViewById(R.id.txt_dialog_add_txt_ok).performClick();
        idle();
        assertEquals("Happy day", ((TextSticker) editor.stickerFrame.getCurrentSticker()).getText());
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("format text"));
        assertEquals("Happy day", saved(editor, 0).text); // autosaved
        editor.toggleBold();
        editor.toggleUnderline();
        editor.updateNeon(true);
        editor.updateText("Hello");
        editor.updateTextColor(Color.GREEN);
        StickerConfig config = saved(editor, 0);
        // updateNeon(true) is read back as hasShadow in the stored config.
        assertTrue("Hello".equals(config.text) && config.bold && config.underline && config.hasShadow && config.textColor == Color.GREEN);
    }

    @Test
    public void catalogueSticker() throws Exception {
        GreetingsMakerActivity2 editor = open("");
        String path = png("c.png");
        // A catalogue sticker is shown from its local path, and one StickersInfo row is recorded
        // under the given category.
        editor.onItemChosen("https://x/c.png", path, "Party");
        assertEquals(path, ((ImageSticker) editor.stickerFrame.getCurrentSticker()).getStickerUri());
        assertEquals(path, saved(editor, 0).uri);
        assertEquals(1, editor.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null)
                .rawQuery("SELECT * FROM StickersInfo WHERE category='Party'", null).getCount());
    }

    @Test
    public void frameAndPanel_emptyTapCloses() throws Exception {
        GreetingsMakerActivity2 editor = open("");
        editor.onImageReady("https://x/f.png", png("f.png"), "frames");
        FrameSticker frame = (FrameSticker) editor.stickerFrame.getCurrentSticker();
        // A tap on the frame sticker selects it and opens its panel. Colour and opacity changes
        // then land in frameColor and alpha of its stored config.
        touch(frame, ACTION_DOWN, 30, 30);
        touch(frame, ACTION_UP, 30, 30);
        idle();
        assertTrue(editor.fragmentOpen);
        editor.onColorSelected(Color.RED);
        editor.onOpacityChanged(0.5f);
        StickerConfig config = saved(editor, 0);
        assertTrue(config.type == 2 && config.frameColor == Color.RED && config.alpha == 0.5f);
        // A tap 5 px inside the frame's top-right corner is expected to land on empty area, which
        // must close the panel and clear the selection.
        touch(editor.stickerFrame, ACTION_DOWN, editor.stickerFrame.getWidth() - 5, 5);
        touch(editor.stickerFrame, ACTION_UP, editor.stickerFrame.getWidth() - 5, 5);
        idle();
        assertFalse(editor.fragmentOpen || editor.stickerFrame.getCurrentSticker() != null);
    }

    @Test
    public void galleryImage_badFileFails() throws Exception {
        GreetingsMakerActivity2 editor = open("");
        editor.findViewById(R.id.add_gallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File bad = new File(ctx.getFilesDir(), "bad.png");
        // Nine zero bytes are not a decodable image, so the pick must end with the failed_to_save
        // toast and no sticker.
        Files.write(bad.toPath(), new byte[9]);
        // receiveResult delivers the result against the recorded pick intent, so it reaches the
        // editor with the request code the editor used. A valid PNG returned for the same request
        // then adds exactly one sticker.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
        waitFor(() -> editor.getString(R.string.failed_to_save).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, editor.stickerFrame.getStickerCount());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(png("g.png")))));
        waitFor(() -> editor.stickerFrame.getStickerCount() == 1);
        editor.updateImageAlpha(0.4f);
        assertEquals(0.4f, saved(editor, 0).alpha, 0.01);
    }

    @Test
    public void qrSticker() throws Exception {
        GreetingsMakerActivity2 editor = open("");
        // The file has a .jpg name but PNG content, and the sticker is still expected to get a
        // drawable.
        String qr = png("qr.jpg");
        editor.onQrSaved(qr);
        assertEquals(qr, saved(editor, 0).uri);
        assertNotNull(editor.stickerFrame.getCurrentSticker().getDrawable());
    }

    @Test
    public void stickerTouchesAndLayers() throws Exception {
        GreetingsMakerActivity2 editor = open("");
        editor.onQrSaved(png("a.png"));
        editor.onQrSaved(png("b.png"));
        Sticker first = editor.stickerFrame.getStickers().get(0);
        // Dragging from (40, 40) to (90, 70) moves the sticker by 50 px right and 30 px down and
        // selects it.
        touch(first, ACTION_DOWN, 40, 40);
        touch(first, ACTION_MOVE, 90, 70);
        touch(first, ACTION_UP, 90, 70);
        idle();
        assertEquals(first, editor.stickerFrame.getCurrentSticker());
        assertEquals(first, editor.stickerFrame.getStickers().get(1)); // the selected one goes on top
        // x is stored as a percentage of the frame width. For example, a 50 px move on a 1000 px
        // frame gives 5. The expected value assumes the sticker started at x 0, and half a unit of
        // error is allowed.
        assertEquals(50f / editor.stickerFrame.getWidth() * 100, saved(editor, 1).x, 0.5);
        int[] location = new int[2];
        editor.stickerFrame.getLocationOnScreen(location);
        // The sticker's centre on screen is the frame origin plus the sticker offset plus half its
        // size.
        float cx = location[0] + first.getX() + first.getWidth() / 2f, cy = location[1] + first.getY() + first.getHeight() / 2f;
        int width = first.getWidth();
        // Dragging the handle from 100 px right of the centre to 200 px below it doubles the
        // distance from the centre and turns it a quarter turn. The width should therefore double,
        // within 2 px, and the stored rotation should be 90 degrees.
        touch(first.handles[3], ACTION_DOWN, cx + 100, cy); // scale/rotate handle
        touch(first.handles[3], ACTION_MOVE, cx, cy + 200);
        touch(first.handles[3], ACTION_UP, cx, cy + 200);
        assertEquals(2 * width, first.getWidth(), 2);
        assertEquals(90, saved(editor, 1).rotation, 1);
        first.handles[1].performClick(); // flip
        // The flip is checked on the inner content view's horizontal scale.
        assertEquals(-1, first.content.getScaleX(), 0);
        editor.findViewById(R.id.layers).performClick();
        editor.onItemMoved(0, 1); // the dialog lists the top layer first
        // Moving dialog row 0 to row 1 sends the top sticker to the bottom of the frame, so it is
        // back at index 0.
        assertEquals(first, editor.stickerFrame.getStickers().get(0));
        // Row 1 of the dialog is now the bottom sticker. Locking it must set both flags and the
        // stored locked value, and a locked sticker must not move when dragged.
        editor.onItemStateChanged(1, true);
        assertTrue(first.locked && first.layerState && saved(editor, 0).locked);
        float x = first.getX();
        touch(first, ACTION_DOWN, 10, 10);
        touch(first, ACTION_MOVE, 60, 60);
        assertEquals(x, first.getX(), 0);
        // The other sticker is now on top at index 1. A tap selects it so its delete handle works,
        // leaving only the locked sticker, stored at index 0.
        Sticker top = editor.stickerFrame.getStickers().get(1);
        touch(top, ACTION_DOWN, 40, 40);
        touch(top, ACTION_UP, 40, 40);
        top.handles[0].performClick(); // delete
        assertEquals(1, editor.stickerFrame.getStickerCount());
        assertEquals(first.getType(), saved(editor, 0).type);
    }

    @Test
    public void saveJpegThenDesignComplete() throws Exception {
        GreetingsMakerActivity2 editor = open("");
        editor.onQrSaved(png("q.png"));
        // The save menu item must open the rename dialog. Its Save is then simulated by calling a
        // new SaveFileNameListener directly.
        shadowOf(editor).clickMenuItem(R.id.greetings_maker_save);
        idle();
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("rename greetings"));
        new SaveFileNameListener(editor).onLabelSaved("My card"); // the dialog's Save
        // Writing the image finishes asynchronously, so the test polls until the design-complete
        // screen has been started with the saved path.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(DesignCompleteActivity.class.getName(), next.getComponent().getClassName());
        String path = ((CardModel) next.getSerializableExtra("MODEL")).path;
        // The file name is the label with the space replaced by an underscore, followed by a
        // suffix, and the file must not be empty.
        assertTrue(path.contains("My_card_") && new File(path).length() > 0);
        // Lists this JVM's open file descriptors under the Linux /proc path. None may resolve to
        // the saved file, which shows the output stream was closed.
        for (File fd : new File("/proc/self/fd").listFiles()) { // written and closed
            assertNotEquals(new File(path).getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void renameDialogOpenAcrossRotation() throws Exception {
        // open("") is used only for its intent, whose model already has a database row. A separate
        // controller is built because recreate belongs to ActivityController.
        Intent intent = open("").getIntent();
        org.robolectric.android.controller.ActivityController<GreetingsMakerActivity2> controller
                = Robolectric.buildActivity(GreetingsMakerActivity2.class, intent).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.greetings_maker_save);
        idle();
        controller.recreate(); // the restored dialog has lost its listener and closes
        idle();
        // After recreate, controller.get() returns the new activity instance, and a second save
        // click on it must show a fresh rename dialog.
        GreetingsMakerActivity2 editor = controller.get();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("rename greetings"));
        shadowOf(editor).clickMenuItem(R.id.greetings_maker_save);
        idle();
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("rename greetings"));
    }

    @Test
    public void shareThroughFileProvider() throws Exception {
        GreetingsMakerActivity2 editor = open("");
        shadowOf(editor).clickMenuItem(R.id.greetings_maker_share);
        // Share prepares the image asynchronously, then starts an ACTION_SEND whose stream URI
        // uses the app's FileProvider authority.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("birthday.card.maker.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void watermarkAboveStickersUntilRemovedByRewardedAd() throws Exception {
        GreetingsMakerActivity2 editor = open("");
        assertEquals(View.VISIBLE, editor.watermarkText.getVisibility()); // not premium
        editor.onQrSaved(png("q.png")); // a black picture dragged over the watermark stays below it
        Sticker sticker = editor.stickerFrame.getCurrentSticker();
        View watermark = editor.watermarkText;
        // dx and dy are the differences between the centres of the watermark and the sticker in
        // the parent's coordinates, so the drag centres the sticker on the watermark.
        float dx = (watermark.getLeft() + watermark.getRight() - sticker.getLeft() - sticker.getRight()) / 2f,
                dy = (watermark.getTop() + watermark.getBottom() - sticker.getTop() - sticker.getBottom()) / 2f;
        touch(sticker, ACTION_DOWN, 40, 40);
        touch(sticker, ACTION_MOVE, 40 + dx, 40 + dy);
        touch(sticker, ACTION_UP, 40 + dx, 40 + dy);
        new SaveFileNameListener(editor).onLabelSaved("marked");
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        BufferedImage saved = ImageIO.read(new File(editor.model.path));
        // The saved image is expected to be 400 px wide like the background, so scale maps frame
        // pixels to image pixels. For example, a 1000 px frame gives a scale of 0.4.
        float scale = 400f / editor.stickerFrame.getWidth();
        // Samples 2 px inside the watermark's left edge at its vertical middle. A blue value above
        // 128 rules out the black of the sticker and background, so the watermark must be drawn
        // over the sticker.
        assertTrue((saved.getRGB((int) ((watermark.getLeft() + 2) * scale), (int) ((watermark.getTop() + watermark.getBottom()) / 2f * scale)) & 0xFF) > 128);
        editor.watermarkText.performClick();
        idle();
        // Clicking the dialog's watch-ad button is expected to hide the watermark and set
        // watermarkHidden on the editor.
        editor.getSupportFragmentManager().findFragmentByTag("Remove Watermark Dialog").getView()
                .findViewById(R.id.btn_remove_watermark_watch_ad).performClick();
        idle();
        assertEquals(View.GONE, editor.watermarkText.getVisibility());
        assertTrue(editor.watermarkHidden); // a later save skips the interstitial
    }

    @Test
    public void designCompleteSharesAndAsksRating() throws Exception {
        // The screen opens on a model carrying a finished image, which must be shown in
        // design_complete_image.
        Intent intent = new Intent(ctx, DesignCompleteActivity.class)
                .putExtra("MODEL", new CardModel("7", "7", null, 0, 0, false, 0, 0, 0, null, png("done.jpg")));
        DesignCompleteActivity activity = Robolectric.buildActivity(DesignCompleteActivity.class, intent).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.design_complete_image)).getDrawable());
        activity.findViewById(R.id.design_share).performClick();
        // Sharing goes through a chooser, so the send intent is read from EXTRA_INTENT. Its stream
        // must use the app's FileProvider authority.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("birthday.card.maker.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The rating dialog is expected to appear afterwards without further input.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("rating dialog") != null);
    }
}
