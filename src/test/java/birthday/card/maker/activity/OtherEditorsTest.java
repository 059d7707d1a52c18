/*
 * Robolectric tests drive the card editors end to end: MainActivity turning a gallery picture or a
 * template into a card, GreetingsMakerActivity restoring, adding stickers, saving and sharing,
 * ReadyMadeActivity listing templates read from FirebaseFirestore, and the two ready-made editors.
 * Helpers write PNG files into a per-test temporary folder and build design JSON with one text
 * overlay followed by one image overlay. Background work is awaited by polling the main looper.
 * Intents that activities start are taken from the shadow activity's queue, and each read consumes
 * them. setUp clears shared static state first, so every test starts from the same empty Firestore
 * data and FileProvider cache.
 */
package birthday.card.maker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.card.core.model.GreetingsModel;
import app.greetings.core.sticker.DrawableSticker;
import birthday.card.maker.R;
import birthday.card.maker.sticker.StickerView;
import birthday.card.maker.sticker.TextSticker;
import com.google.firebase.firestore.FirebaseFirestore;
import greetings.card.common.model.CardModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** MainActivity, GreetingsMakerActivity, ReadyMadeActivity and the ready-made editors. */
@RunWith(RobolectricTestRunner.class)
public class OtherEditorsTest {
    /**
     * Gives each test a fresh folder that is deleted afterwards. newFile throws if the name
     * already exists, so each image() name is used once per test, counting the "s.png" that
     * design(base) creates.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so data loaded by loadData in one test never reaches
        // the next.
        FirebaseFirestore.reset();
        // FileProvider keeps the roots of the first app data dir in a static cache across tests.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Granted up front, so code that checks these storage permissions sees them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    String image(String name) throws Exception {
        // Color.TRANSPARENT gives a fully transparent picture, which is enough wherever only files
        // and sticker counts are checked.
        return image(name, Color.TRANSPARENT);
    }

    /**
     * Writes a 40x60 ARGB_8888 bitmap filled with color as a PNG and returns its path. PNG is
     * lossless, so the quality argument 100 has no effect.
     */
    String image(String name, int color) throws Exception {
        File file = tmp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Opaque card colour whose channels are red 0x1d = 29 and blue 0x78 = 120. checkEditor
     * compares the saved JPEG's blue against 120. The watermark test needs red above 128, which a
     * card-coloured pixel (29) would fail.
     */
    static final int CARD = 0xff1d2d78;

    /**
     * A RecyclerView inside a dialog has no child rows until it is measured and laid out, so it is
     * forced to an exact 1000x1000 before the first row is clicked. The idle then runs whatever
     * the click posted, such as opening the next dialog.
     */
    static void tapFirstRow(Dialog dialog, int list) {
        RecyclerView rows = dialog.findViewById(list);
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        rows.measure(spec, spec);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times, about 3 s plus looper time, running main-looper tasks between 10 ms
     * sleeps, so results posted back from worker threads get delivered. The loop stops as soon as
     * done holds. The final idle and assert run in both cases, so a timeout fails with "condition
     * not reached".
     */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** A design with one text and one image sticker. */
    String design(String base) throws Exception {
        // Passes a plain file path for the sticker, whereas the MainActivity and ReadyMade tests
        // pass Uri.fromFile strings.
        return design(base, image("s.png"));
    }

    /**
     * Builds the design JSON with main pointing at base and two overlays in a fixed order. Index 0
     * is a bold red "Happy" text in dejavusans.ttf, and index 1 is an image sticker at sticker
     * with opacity 120. Tests rely on that order through getStickers().get(0) and get(1). Every
     * value is a JSON string, numbers and booleans included.
     */
    String design(String base, String sticker) {
        // Keys "0" to "8" are the nine Matrix values in getValues order, which gives scale 1 and
        // translation (10, 20). stickerStateRoundTrips checks that key "2" becomes values[2] ==
        // 10.
        String matrix = "\"0\":\"1\",\"1\":\"0\",\"2\":\"10\",\"3\":\"0\",\"4\":\"1\",\"5\":\"20\",\"6\":\"0\",\"7\":\"0\",\"8\":\"1\"";
        // "-65536" is 0xffff0000 as a signed int, i.e. Color.RED, which the round-trip test
        // expects back from textColor.
        return "{\"main\":{\"main_type\":\"main_type_uri\",\"main_remote_uri\":\"" + base + "\"},\"overlays\":["
                + "{" + matrix + ",\"overlay_type\":\"overlay_type_text\",\"overlay_text\":\"Happy\",\"overlay_font\":\"dejavusans.ttf\","
                + "\"overlay_color\":\"-65536\",\"overlay_bold\":\"true\",\"overlay_italic\":\"false\",\"overlay_underline\":\"false\","
                + "\"overlay_strike_through\":\"false\",\"overlay_fill_stroke\":\"false\",\"overlay_neon_enabled\":\"false\","
                + "\"overlay_neon_radius\":\"0\",\"overlay_neon_color\":\"0\"},"
                + "{" + matrix + ",\"overlay_type\":\"overlay_type_sticker\",\"overlay_remote_uri\":\"" + sticker + "\",\"overlay_opacity\":\"120\"}]}";
    }

    /**
     * Relies on add_text opening its dialog at once, so getLatestDialog returns that input dialog.
     * The idle lets the new text sticker be added before the caller checks it.
     */
    static void typeAndAdd(Activity activity, String text) {
        activity.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText(text);
        dialog.findViewById(R.id.txt_dialog_add_txt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After the menu click, the idle commits the fragment transaction so the "rename greetings"
     * sheet exists. Without it findFragmentByTag returns null and the cast call fails. No idle
     * follows the save click; callers wait with started() or until().
     */
    static void saveAs(androidx.fragment.app.FragmentActivity activity, String name) {
        shadowOf(activity).clickMenuItem(R.id.greetings_maker_save);
        shadowOf(Looper.getMainLooper()).idle();
        // If no sheet is shown under this tag, getDialog is called on null and the test fails with
        // a NullPointerException.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rename greetings")).getDialog();
        ((EditText) dialog.findViewById(R.id.edit_label_alarm_bottom_modal)).setText(name);
        dialog.findViewById(R.id.btn_save_label_alarm).performClick();
    }

    /**
     * Drains started intents until one matches, and discards the ones that don't. With cls null it
     * accepts the first ACTION_SEND or ACTION_CHOOSER. Otherwise it needs an explicit component
     * with cls's class name. The one-element array lets the lambda store its result.
     */
    static Intent started(Activity activity, Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        until(() -> {
            // The found[0] == null guard stops draining once a match is taken, so later intents
            // stay queued for the next call.
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                boolean share = Intent.ACTION_SEND.equals(next.getAction()) || Intent.ACTION_CHOOSER.equals(next.getAction());
                if (cls == null ? share : next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void assertJpeg(String path) {
        // Checks only the .jpg suffix and a non-empty file, not the image data; the path doubles
        // as the failure message.
        assertTrue(path, path.endsWith(".jpg") && new File(path).length() > 0);
    }

    // MainActivity: the gallery picture becomes a new card that opens in GreetingsMakerActivity.
    @Test
    public void mainActivityGalleryPictureOpensGreetingsMaker() throws Exception {
        // setup() takes the activity through create, start, resume and visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getPackageManager().getActivityInfo(main.getComponentName(), 0).exported); // an entry point
        shadowOf(main).clickMenuItem(R.id.choose_from_gallery);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the GET_CONTENT request as if the user had picked this PNG by its file URI.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image("p.png")))));
        CardModel card = (CardModel) started(main, GreetingsMakerActivity.class).getSerializableExtra("MODEL");
        assertJpeg(card.backgroundPath);
        assertEquals("file://" + card.backgroundPath, new JSONObject(card.json).getJSONObject("main").getString("main_remote_uri"));
    }

    // MainActivity: a ready-made template (text and sticker, or none) opens on its downloaded picture and sticker.
    @Test
    public void mainActivityReadyMadeTemplateOpensEditorOnDownloads() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String base = Uri.fromFile(new File(image("base.png"))).toString();
        // Calls the template callback directly with file URIs for both the picture and the
        // sticker.
        main.onTemplateChosen(new GreetingsModel(base, design(base, Uri.fromFile(new File(image("s.png"))).toString()), "Birthday"));
        CardModel card = (CardModel) started(main, GreetingsMakerActivity.class).getSerializableExtra("MODEL");
        assertTrue(new File(card.backgroundPath).exists());
        // Overlay 1 is the image sticker. After download its overlay_remote_uri has to name an
        // existing local file.
        assertTrue(new File(new JSONObject(card.json).getJSONArray("overlays").getJSONObject(1).getString("overlay_remote_uri")).exists());
        // A design with an empty main and no overlays must still start the editor.
        main.onTemplateChosen(new GreetingsModel(base, "{\"main\":{},\"overlays\":[]}", "Birthday"));
        assertNotNull(started(main, GreetingsMakerActivity.class));
    }

    GreetingsMakerActivity openMaker(String xml) throws Exception {
        // A MainActivity is built first, as in the ReadyMade list test, before the editor opens.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The design JSON goes in as xml; the remaining constructor arguments are fixed values.
        CardModel card = new CardModel("1", "1", null, 0, 0, false, 1, 0, 2026, xml, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GreetingsMakerActivity.class).putExtra("MODEL", card);
        GreetingsMakerActivity editor = Robolectric.buildActivity(GreetingsMakerActivity.class, intent).setup().get();
        // Returns only after overlaysLoaded turns true, so callers can count restored stickers
        // straight away.
        until(() -> editor.overlaysLoaded);
        return editor;
    }

    // GreetingsMakerActivity: restore, add text (stored in the model), save -> interstitial -> DesignCompleteActivity, share.
    @Test
    public void greetingsMakerRestoresAddsTextSavesAndShares() throws Exception {
        GreetingsMakerActivity editor = openMaker(design(image("b.png")));
        // Both overlays of design() come back: one text and one image sticker.
        assertEquals(2, editor.stickerView.getStickerCount());
        assertNotNull(editor.imageView.getDrawable());
        typeAndAdd(editor, "Hello");
        assertEquals("Hello", ((TextSticker) editor.stickerView.getCurrentSticker()).text);
        // Adding text must also write it into the model's JSON, not only onto the canvas.
        assertTrue(editor.model.json.contains("\"overlay_text\":\"Hello\""));
        assertFalse(editor.stickerView.editing);

        saveAs(editor, "My card");
        CardModel saved = (CardModel) started(editor, DesignCompleteActivity.class).getSerializableExtra("MODEL");
        // The name "My card" is expected to turn into a file name starting "My_card_".
        assertTrue(new File(saved.path).getName().startsWith("My_card_"));
        assertJpeg(saved.path);

        shadowOf(editor).clickMenuItem(R.id.greetings_maker_share);
        Intent share = started(editor, null);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing must leave the sticker view out of editing mode, as saving did.
        assertFalse(editor.stickerView.editing);
    }

    // GreetingsMakerActivity: a save whose file cannot be written says so, stores no path and opens nothing.
    @Test
    public void greetingsMakerFailedSaveIsReported() throws Exception {
        GreetingsMakerActivity editor = openMaker(design(image("b.png")));
        // A plain file named "Saved" sits where the save folder would be created, so writing the
        // card fails.
        assertTrue(new File(editor.getFilesDir(), "Saved").createNewFile()); // a file where the folder goes
        saveAs(editor, "card");
        // Waits for the failed_to_save toast, since the failure is reported after the save runs in
        // the background.
        until(() -> editor.getString(R.string.failed_to_save).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNull(editor.model.path);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    // GreetingsMakerActivity: the watermark goes after the rewarded ad.
    @Test
    public void watermarkRemovedByRewardedAd() throws Exception {
        GreetingsMakerActivity editor = openMaker(design(image("b.png")));
        // The rewarded ad has to be ready when the editor opens, or the watch-ad button would have
        // nothing to show.
        assertNotNull(editor.rewardedAd);
        editor.watermarkView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("Remove Watermark Dialog");
        sheet.getDialog().findViewById(R.id.btn_remove_watermark_watch_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the ad and granting its reward happen within the idle after the button click.
        assertEquals(View.GONE, editor.watermarkView.getVisibility());
    }

    // GreetingsMakerActivity: Sticker -> a category -> a sticker, and Gallery -> a picture, add stickers; Save keeps the watermark.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void greetingsMakerAddsCatalogueAndGalleryStickersAndSavesWatermark() throws Exception {
        // NATIVE graphics mode gives real pixel data, which the watermark pixel check at the end
        // reads.
        String cake = Uri.fromFile(new File(image("cake.png"))).toString();
        app.greetings.core.repository.StickerCategoryRepository.names = null; // loaded once per run
        // One sticker document in category "Cake" whose url is a local PNG, so the category list
        // has one row and the picker one sticker.
        FirebaseFirestore.loadData("{\"collections\": {\"stickers\": {\"a\": {\"category\": \"Cake\", \"url\": \"" + cake + "\"}}}}");
        GreetingsMakerActivity editor = openMaker(design(image("b.png", CARD)));
        editor.findViewById(R.id.add_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapFirstRow(ShadowDialog.getLatestDialog(), R.id.sticker_category_rcv);
        tapFirstRow(ShadowDialog.getLatestDialog(), R.id.sticker_picker_rcv);
        // The catalogue sticker arrives asynchronously, taking the count from 2 to 3. The gallery
        // pick below is added synchronously, giving 4.
        until(() -> editor.stickerView.getStickerCount() == 3);
        editor.findViewById(R.id.add_gallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image("g.png")))));
        assertEquals(4, editor.stickerView.getStickerCount());

        saveAs(editor, "marked");
        CardModel saved = (CardModel) started(editor, DesignCompleteActivity.class).getSerializableExtra("MODEL");
        View watermark = editor.watermarkView;
        // Samples 2 px inside the watermark's left edge at its vertical middle, using view
        // coordinates as picture coordinates. A pixel there in the card colour would have red 29.
        int pixel = BitmapFactory.decodeFile(saved.path).getPixel(watermark.getLeft() + 2, (watermark.getTop() + watermark.getBottom()) / 2);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 128); // the watermark's light background
    }

    // Overlay JSON rules: the state GreetingsMakerActivity writes restores the same stickers.
    @Test
    public void stickerStateRoundTrips() throws Exception {
        GreetingsMakerActivity editor = openMaker(design(image("b.png")));
        TextSticker text = (TextSticker) editor.stickerView.getStickers().get(0);
        assertTrue(text.bold);
        assertEquals("dejavusans.ttf", text.fontName);
        // values[2] is the x translation, set to 10 by matrix key "2".
        assertEquals(10f, values(text)[2], 0.01f);
        DrawableSticker sticker = (DrawableSticker) editor.stickerView.getStickers().get(1);
        assertEquals(120, sticker.opacity);
        // Turning the image sticker into a green frame checks that getStickerState writes the
        // frame type and colour.
        sticker.overlayType = "overlay_type_frame";
        sticker.setFrameColorFilter(Color.GREEN);

        // Reopens a second editor from the JSON the first one writes.
        GreetingsMakerActivity reopened = openMaker(editor.getStickerState());
        assertEquals(2, reopened.stickerView.getStickerCount());
        TextSticker reopenedText = (TextSticker) reopened.stickerView.getStickers().get(0);
        assertEquals("Happy", reopenedText.text);
        assertEquals(Color.RED, reopenedText.textColor);
        assertTrue(reopenedText.bold);
        DrawableSticker reopenedFrame = (DrawableSticker) reopened.stickerView.getStickers().get(1);
        assertEquals("overlay_type_frame", reopenedFrame.overlayType);
        assertEquals(Color.GREEN, reopenedFrame.color);
        assertEquals(120, reopenedFrame.opacity);
        // The frame's whole matrix must survive, not only its translation.
        assertArrayEquals(values(sticker), values(reopenedFrame), 0.01f);
    }

    /**
     * Copies the sticker's 3x3 matrix into getValues order: scales, skews, translations (index 2
     * x, 5 y) and perspective.
     */
    static float[] values(app.greetings.core.sticker.Sticker sticker) {
        float[] matrixValues = new float[9];
        sticker.matrix.getValues(matrixValues);
        return matrixValues;
    }

    // Overlay JSON rules: a missing required text key stops the restore but the editor still opens.
    @Test
    public void brokenOverlayStopsRestoreButClosesLoading() throws Exception {
        // Removing overlay_bold from the first (text) overlay stops the restore there, so the
        // image overlay after it is not added either and the count is 0. openMaker still returns,
        // which shows overlaysLoaded was still set.
        GreetingsMakerActivity editor = openMaker(design(image("b.png")).replace("\"overlay_bold\":\"true\",", ""));
        assertEquals(0, editor.stickerView.getStickerCount());
        assertFalse(editor.loadingDialog.isShowing());
    }

    // ReadyMadeActivity: the "readymade" list; a tap downloads the template and its sticker and opens the editor.
    @Test
    public void readyMadeListDownloadsAndOpensEditor() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String base = Uri.fromFile(new File(image("base.png"))).toString(), thumb = Uri.fromFile(new File(image("t.png"))).toString();
        // JSONObject.quote turns the design into a quoted JSON string value, the way the "json"
        // field stores it.
        String json = JSONObject.quote(design(base, Uri.fromFile(new File(image("s.png"))).toString()));
        // Second template: a main picture and no overlays.
        String plain = JSONObject.quote("{\"main\":{\"main_remote_uri\":\"" + base + "\"},\"overlays\":[]}");
        FirebaseFirestore.loadData("{\"collections\":{\"readymade\":{\"Birthday\":{\"thumbnail\":\""
                + thumb + "\",\"json\":" + json + "},\"Plain\":{\"thumbnail\":\"" + thumb + "\",\"json\":" + plain + "}}}}");
        ReadyMadeActivity readyMade = Robolectric.buildActivity(ReadyMadeActivity.class).setup().get();
        assertTrue(readyMade.getPackageManager().getActivityInfo(readyMade.getComponentName(), 0).exported); // an entry point
        RecyclerView grid = readyMade.findViewById(R.id.ready_made_grid);
        // Waits for the adapter and both template rows, which load asynchronously.
        until(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        // Row 0 is expected to be "Birthday", the template with the text and image overlays.
        grid.getChildAt(0).performClick();
        Intent opened = started(readyMade, GreetingsMakerActivity.class);
        CardModel card = (CardModel) opened.getSerializableExtra("MODEL");
        JSONObject design = new JSONObject(card.json);
        String stickerPath = design.getJSONArray("overlays").getJSONObject(1).getString("overlay_remote_uri");
        assertTrue(new File(stickerPath).exists());
        // After download, both the sticker and the main picture point at existing local files
        // rather than the file URIs first given.
        assertTrue(new File(design.getJSONObject("main").getString("main_remote_uri")).exists());
        // Opens the editor from the exact intent the list started, so the downloaded paths are
        // what it restores.
        GreetingsMakerActivity editor = Robolectric.buildActivity(GreetingsMakerActivity.class, opened).setup().get();
        until(() -> editor.overlaysLoaded);
        assertEquals(2, editor.stickerView.getStickerCount());
        // A template without overlays opens the editor too.
        grid.getChildAt(1).performClick();
        assertNotNull(started(readyMade, GreetingsMakerActivity.class));
    }

    // Both ready-made editors restore the design, add text, save a JPEG of the card for DesignCompleteActivity.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readyMadeEditorsRestoreAddTextAndSave() throws Exception {
        // CARD-coloured base so checkEditor can find the card colour in the saved JPEG.
        String xml = design(image("b.png", CARD));
        GreetingsModel model = new GreetingsModel("t", xml, "Birthday");
        Intent i2 = new Intent(RuntimeEnvironment.getApplication(), GreetingsMakerReadyMadeActivity2.class).putExtra("MODEL", model);
        GreetingsMakerReadyMadeActivity2 a2 = Robolectric.buildActivity(GreetingsMakerReadyMadeActivity2.class, i2).setup().get();
        until(() -> a2.overlaysLoaded);
        checkEditor(a2, a2.stickerView);

        shadowOf(a2).clickMenuItem(R.id.greetings_maker_share);
        Intent chooser = started(a2, null);
        // This editor shares through a chooser whose EXTRA_INTENT holds the ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A1 gets the image overlay as a frame: selecting it opens the frame panel.
        model = new GreetingsModel("t", xml.replace("overlay_type_sticker\",\"overlay_remote_uri", "overlay_type_frame\",\"overlay_uri"), "Birthday");
        Intent i1 = new Intent(RuntimeEnvironment.getApplication(), GreetingsMakerReadyMadeActivity.class).putExtra("MODEL", model);
        GreetingsMakerReadyMadeActivity a1 = Robolectric.buildActivity(GreetingsMakerReadyMadeActivity.class, i1).setup().get();
        until(() -> a1.overlaysLoaded);
        android.graphics.RectF frame = a1.stickerView.getStickers().get(1).getMappedBounds();
        // A touch down at the frame's mapped centre selects it, which should put
        // FormatFrameFragment under "format sticker".
        a1.stickerView.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, frame.centerX(), frame.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a1.getSupportFragmentManager().findFragmentByTag("format sticker") instanceof app.editor.fragment.FormatFrameFragment);
        // The back press comes while the frame panel is up, and checkEditor then runs on the same
        // activity.
        a1.onBackPressed();
        checkEditor(a1, a1.stickerView);
    }

    /** A slow source: its first answer comes once the editor shows (at the latest after two seconds). */
    public static class SlowPictures extends android.content.ContentProvider {
        /**
         * Static because the provider instance is made by Robolectric; the test sets these before
         * any URI is opened.
         */
        static File picture;
        static java.util.concurrent.CountDownLatch shown;
        static java.util.concurrent.atomic.AtomicInteger calls;

        @Override public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try {
                // Only the first openFile waits, up to 2 s, for the latch. Later reads return at
                // once, and a timeout still goes on to open the file.
                if (calls.getAndIncrement() == 0) shown.await(2, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupted wait is reported as an unopenable file.
                throw new java.io.FileNotFoundException();
            }
            return android.os.ParcelFileDescriptor.open(picture, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
        /**
         * Reports PNG for every URI, whatever its path.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    <T extends Activity> T readyMade(Class<T> cls, String xml) {
        // Fresh latch and counter for each activity, so its first picture read is the one that
        // blocks.
        SlowPictures.shown = new java.util.concurrent.CountDownLatch(1);
        SlowPictures.calls = new java.util.concurrent.atomic.AtomicInteger();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("MODEL", new GreetingsModel("t", xml, "Birthday"));
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Releases the blocked read only after setup and an idle, so the picture arrives after the
        // editor is showing.
        SlowPictures.shown.countDown();
        return activity;
    }

    // Both ready-made editors close the loading dialog of a design without "main", show a picture from a
    // slow source with its stickers, and stay open when the canvas is tapped after a text was selected.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readyMadeEditorsLoadSlowPictureAndStayOpen() throws Exception {
        // Designs without "main" never open a picture; each editor must still close its loading
        // dialog.
        assertFalse(readyMade(GreetingsMakerReadyMadeActivity.class, "{\"overlays\":[]}").loadingDialog.isShowing());
        assertFalse(readyMade(GreetingsMakerReadyMadeActivity2.class, "{\"overlays\":[]}").loadingDialog.isShowing());
        SlowPictures.picture = new File(image("b.png", CARD));
        // Registers SlowPictures under authority slow.pictures, so the content URI below is served
        // from the CARD PNG.
        Robolectric.setupContentProvider(SlowPictures.class, "slow.pictures");
        String xml = design("content://slow.pictures/b.png");
        GreetingsMakerReadyMadeActivity a1 = readyMade(GreetingsMakerReadyMadeActivity.class, xml);
        until(() -> a1.overlaysLoaded);
        checkStaysOpen(a1, a1.stickerView, a1.imageView);
        GreetingsMakerReadyMadeActivity2 a2 = readyMade(GreetingsMakerReadyMadeActivity2.class, xml);
        until(() -> a2.overlaysLoaded);
        checkStaysOpen(a2, a2.stickerView, a2.imageView);
    }

    static void checkStaysOpen(Activity activity, StickerView view, android.widget.ImageView picture) {
        // Both overlays must come back even though the picture arrived late.
        assertEquals(2, view.getStickerCount());
        assertNotNull(picture.getDrawable());
        typeAndAdd(activity, "Hi");
        // "Hi" is the current sticker after typeAndAdd, so its mapped bounds give a point on it.
        android.graphics.RectF text = view.getCurrentSticker().getMappedBounds();
        // Taps the text, then the bottom-right pixel, which is expected to hit no sticker. After
        // both taps nothing is selected and the activity is still open.
        for (float[] at : new float[][] {{text.centerX(), text.centerY()}, {view.getWidth() - 1, view.getHeight() - 1}}) {
            view.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(view.getCurrentSticker());
        assertFalse(activity.isFinishing());
    }

    void checkEditor(androidx.fragment.app.FragmentActivity activity, StickerView view) throws Exception {
        assertEquals(2, view.getStickerCount());
        // The stack menu opens a ReorderDialog that lists both restored stickers; it is dismissed
        // before text is added.
        shadowOf(activity).clickMenuItem(R.id.greetings_maker_stack);
        assertEquals(2, ((app.dialog.ReorderDialog) ShadowDialog.getLatestDialog()).items.size());
        ShadowDialog.getLatestDialog().dismiss();
        typeAndAdd(activity, "Hi");
        assertEquals(3, view.getStickerCount());
        assertFalse(view.editing);
        saveAs(activity, "card");
        CardModel saved = (CardModel) started(activity, DesignCompleteActivity.class).getSerializableExtra("MODEL");
        assertJpeg(saved.path);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.path);
        // Samples the horizontal middle 5 px above the bottom edge, where the card picture should
        // show through.
        int pixel = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() - 5); // the card's picture under the stickers
        // JPEG compression shifts colours, so blue only has to lie within 12 of CARD's 120, that
        // is 108 to 132.
        assertEquals(Integer.toHexString(pixel), Color.blue(CARD), Color.blue(pixel), 12);
        assertFalse(view.editing);
    }

    // Both ready-made editors keep the loading dialog up until the card is written.
    @Test
    public void readyMadeSavesShowLoadingUntilWritten() throws Exception {
        // Both editors open on the same model, each awaiting its own overlay restore.
        GreetingsModel model = new GreetingsModel("t", design(image("b.png")), "Birthday");
        Intent i2 = new Intent(RuntimeEnvironment.getApplication(), GreetingsMakerReadyMadeActivity2.class).putExtra("MODEL", model);
        GreetingsMakerReadyMadeActivity2 a2 = Robolectric.buildActivity(GreetingsMakerReadyMadeActivity2.class, i2).setup().get();
        until(() -> a2.overlaysLoaded);
        Intent i1 = new Intent(RuntimeEnvironment.getApplication(), GreetingsMakerReadyMadeActivity.class).putExtra("MODEL", model);
        GreetingsMakerReadyMadeActivity a1 = Robolectric.buildActivity(GreetingsMakerReadyMadeActivity.class, i1).setup().get();
        until(() -> a1.overlaysLoaded);
        // a2 is saved first, then a1, each through the same rename sheet.
        for (androidx.fragment.app.FragmentActivity editor : new androidx.fragment.app.FragmentActivity[]{a2, a1}) {
            saveAs(editor, "card");
            Dialog loading = ShadowDialog.getLatestDialog();
            // No idle follows the save click, so the loading dialog must show synchronously on
            // that click.
            assertTrue(loading.isShowing());
            assertJpeg(((CardModel) started(editor, DesignCompleteActivity.class).getSerializableExtra("MODEL")).path);
            // By the time DesignCompleteActivity starts, the JPEG is written and the loading
            // dialog is closed.
            assertFalse(loading.isShowing());
        }
    }
}
