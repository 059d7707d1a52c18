/*
 * Hosts each editor panel or picker in a real activity that implements every callback interface
 * they report to. Each callback is recorded as one string, so a test can compare the whole
 * sequence of reports with a single list. Fragments are swapped into the content view with their
 * argument bundle. Dialogs are shown on the host, and the main looper is drained so Firestore
 * reads finish. Lists are laid out by hand so their rows exist. Downloads are polled until their
 * callback arrives. Images are real PNG files served through file: URLs, and static caches are
 * cleared before each test.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ReorderTouchCallback;
import app.editor.fragment.FormatFrameFragment;
import app.editor.fragment.OpacityFragment;
import app.greetings.core.repository.StickerCategoryRepository;
import app.model.FontOption;
import app.shared.core.util.AdManager;
import app.ui.adapter.FrameAdapter;
import app.ui.adapter.ItemChoiceListener;
import app.ui.adapter.ReorderAdapter;
import birthday.card.maker.R;
import birthday.card.maker.dialog.FrameSelectionDialog;
import birthday.card.maker.dialog.StickerCategoryPickerDialog;
import cardmaker.app.core.callbacks.StickerCategoryOpener;
import cardmaker.app.core.callbacks.WatermarkActionListener;
import cardmaker.app.core.fragment.TextFormatFragment;
import cardmaker.app.core.model.LayerItem;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The editor's panels and pickers, hosted by an editor that records what reaches it. */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {

    /**
     * Receives the callbacks of all the panels and pickers under test. Each method records the
     * callback's short name followed by its arguments.
     */
    public static class Host extends AppCompatActivity implements TextFormatFragment.TextFormatListener,
            OpacityFragment.OpacityListener, FormatFrameFragment.FrameFormatCallback, FrameAdapter.FramePickListener,
            StickerCategoryOpener, ItemChoiceListener, QrCodeDialog.QrSavedListener, ReorderDialog.ReorderListener, WatermarkActionListener {
        final List<String> calls = new ArrayList<>();

        /**
         * Joins the parts with single spaces, for example ("frame", uri, path, "Gold") becomes
         * "frame <uri> <path> Gold". Tests that split an entry on spaces therefore need paths
         * without spaces.
         */
        void record(Object... parts) { StringBuilder call = new StringBuilder(); for (Object part : parts) call.append(part).append(' '); calls.add(call.toString().trim()); }
        public void updateText(String text) { record("text", text); }
        public void updateTextColor(int color) { record("color", color); }
        public void updateFont(FontOption font) { record("font", font.name); }
        public void toggleBold() { record("bold"); }
        public void toggleItalic() { record("italic"); }
        public void toggleUnderline() { record("underline"); }
        public void toggleStrikeThrough() { record("strike"); }
        public void toggleStroke() { record("stroke"); }
        public void updateNeon(boolean on) { record("neon", on); }
        public void updateNeonColor(int color) { record("neonColor", color); }
        public void updateNeonRadius(int radius) { record("neonRadius", radius); }
        public void showNeonColorDialog() { record("neonFromCard"); }
        public void showTextColorDialog() { record("colorFromCard"); }
        public void deleteCurrentSticker() { record("delete"); }
        public void updateImageAlpha(float alpha) { record("alpha", alpha); }
        public void onOpacityChanged(float opacity) { record("frameAlpha", opacity); }
        public void onColorSelected(int color) { record("frameColor", color); }
        public void onColorFromImage() { record("frameFromCard"); }
        public void onImageReady(String remoteUri, String localUri, String name) { record("frame", remoteUri, localUri, name); }
        public void openStickerCategory(String category) { record("category", category); }
        public void onItemChosen(String remoteUri, String localUri, String category) { record("sticker", remoteUri, localUri, category); }
        public void onQrSaved(String path) { record("qr", path); }
        public void onItemMoved(int from, int to) { record("moved", from, to); }
        public void onItemStateChanged(int position, boolean locked) { record("locked", position, locked); }
        public void removeWatermark() { record("watchAd"); }
        public void openPremium() { record("premium"); }
    }

    /**
     * One activity per test instance, created, started and resumed by setup(), so fragments and
     * dialogs have a live host.
     */
    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    @Before
    public void setUp() {
        // These statics would otherwise keep an ad manager and cached sticker category names from
        // an earlier test.
        AdManager.instance = null;
        StickerCategoryRepository.names = null;
        // Creates the StickersInfo table that the frame picker looks up already-downloaded copies
        // in; the frame test inserts a row into it.
        SQLiteDatabase db = host.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS StickersInfo(remoteuri varchar(8192), localuri varchar(8192), category varchar(1024))");
    }

    @After
    public void tearDown() {
        FirebaseFirestore.reset();
    }

    /**
     * Writes a real 60×40 PNG into the app's files directory and returns it as a file: URL.
     * Downloading that URL then yields a non-empty file the test can check.
     */
    private String png(String name) throws Exception {
        File file = new File(host.getFilesDir(), name);
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file:" + file.getAbsolutePath();
    }

    /**
     * Downloads finish off the main thread. So this drains the main looper and sleeps 10 ms per
     * round, for up to 300 rounds (about 3 s), and then asserts the condition so that a timeout
     * fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private View panel(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out. Laying it out at
     * 600×1200 makes the first rows exist. The result is null for a position that does not fit.
     */
    private static RecyclerView.ViewHolder row(AlertDialog dialog, int id, int position) {
        RecyclerView list = dialog.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * A programmatic setProgress is reported as not coming from the user. The test therefore also
     * calls the listener directly with fromUser true, which is what panels react to.
     */
    private static void slide(View panel, int id, int progress) {
        SeekBar bar = panel.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /**
     * The bundle carries the sticker's current state. The panel must show that state without
     * reporting anything back, and then report each user action once, in order. Neon starts
     * checked from isTextShadow, so clicking it reports "neon false". Picking item 2 in the font
     * list reports dejavuserif.ttf.
     */
    @Test
    public void textPanelStartsFromTheStickerAndReportsOnlyUserChanges() {
        Bundle args = new Bundle();
        args.putString("default", "Hi");
        args.putBoolean("isbold", true);
        args.putBoolean("isTextShadow", true);
        args.putInt("shadowradius", 7);
        args.putString("font", "dejavusans.ttf");
        View panel = panel(new TextFormatFragment(), args);
        EditText text = panel.findViewById(R.id.text_format_input);
        assertEquals("Hi", text.getText().toString());
        assertTrue(((CheckBox) panel.findViewById(R.id.text_bold)).isChecked());
        assertFalse(((CheckBox) panel.findViewById(R.id.text_italic)).isChecked());
        assertEquals(7, ((SeekBar) panel.findViewById(R.id.text_neon_radius)).getProgress());
        // Filling the controls from the arguments must not trigger any callback.
        assertTrue(host.calls.isEmpty());

        text.setText("Hi!");
        panel.findViewById(R.id.text_bold).performClick();
        panel.findViewById(R.id.text_neon).performClick();
        slide(panel, R.id.text_neon_radius, 12);
        panel.findViewById(R.id.text_font).performClick();
        AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(fonts).clickOnItem(2);
        panel.findViewById(R.id.text_delete).performClick();
        assertEquals(List.of("text Hi!", "bold", "neon false", "neonRadius 12", "font dejavuserif.ttf", "delete"), host.calls);
    }

    /**
     * The two opacity panels use different scales. OpacityFragment takes a float from 0 to 1, so
     * 0.5 shows as 50 and sliding to 25 reports 0.25. FormatFrameFragment takes an int from 0 to
     * 255, so 255 shows as 100 and sliding to 40 reports 40 × 255 / 100 = 102.0.
     */
    @Test
    public void opacityPanelsReportInTheScaleTheEditorGave() {
        Bundle alpha = new Bundle();
        alpha.putFloat("opacity", 0.5f);
        View panel = panel(new OpacityFragment(), alpha);
        assertEquals(50, ((SeekBar) panel.findViewById(R.id.opacity_seekbar)).getProgress());
        slide(panel, R.id.opacity_seekbar, 25);

        Bundle stickerOpacity = new Bundle();
        stickerOpacity.putInt("opacity", 255);
        panel = panel(new FormatFrameFragment(), stickerOpacity);
        assertEquals(100, ((SeekBar) panel.findViewById(R.id.opacity_seekbar)).getProgress());
        slide(panel, R.id.opacity_seekbar, 40);
        View line = panel.findViewById(R.id.frame_color_picker);
        // The colour line is given a 110 px width by hand, since it is never laid out in the test.
        // The down event at x 35 and the move to x 38 are then expected to produce exactly one
        // frameColor report, Color.RED.
        line.layout(0, 0, 110, 20);
        line.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 35, 5, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 38, 5, 0));
        panel.findViewById(R.id.frame_color_from_image).performClick();
        assertEquals(List.of("alpha 0.25", "frameAlpha 102.0", "frameColor " + Color.RED, "frameFromCard"), host.calls);
    }

    /**
     * Gold already has a StickersInfo row pointing at /known/gold.png, so picking it reports that
     * path synchronously and closes the dialog. Blue has no row, so picking it must download
     * first. The report then carries a new, non-empty local file.
     */
    @Test
    public void framePickerHandsAKnownCopyAtOnceAndDownloadsTheOthers() throws Exception {
        String gold = png("gold.png"), blue = png("blue.png");
        FirebaseFirestore.loadData("{\"collections\": {\"frames\": {\"a\": {\"name\": \"Gold\", \"url\": \"" + gold
                + "\"}, \"b\": {\"name\": \"Blue\", \"url\": \"" + blue + "\"}}}}");
        host.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null).execSQL(
                "INSERT INTO StickersInfo VALUES (?, '/known/gold.png', 'frames')", new Object[]{gold});
        FrameSelectionDialog dialog = new FrameSelectionDialog(host, R.style.MaterialNoActionTheme);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sticker_ad_parent).getVisibility()); // its banner
        row(dialog, R.id.rcv_sticker, 0).itemView.performClick();
        // The report is checked right after the click with no waiting, which proves the known copy
        // is handed over without a download.
        assertEquals(List.of("frame " + gold + " /known/gold.png Gold"), host.calls);
        assertFalse(dialog.isShowing());

        dialog = new FrameSelectionDialog(host, R.style.MaterialNoActionTheme);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        row(dialog, R.id.rcv_sticker, 1).itemView.performClick();
        // The second report arrives only after the download, hence the polling.
        waitFor(() -> host.calls.size() == 2);
        String[] picked = host.calls.get(1).split(" ");
        assertEquals(blue, picked[1]);
        assertTrue(new File(picked[2]).length() > 0);
        assertEquals("Blue", picked[3]);
    }

    /**
     * The category list is built from the stickers collection. Picking Cake reports it and closes
     * the category dialog. The sticker dialog for Cake then downloads the picked sticker and
     * reports its remote URL, local file and category before closing.
     */
    @Test
    public void stickerCategoryOpensItsStickersAndThePickedOneIsDownloaded() throws Exception {
        String cake = png("cake.png");
        FirebaseFirestore.loadData("{\"collections\": {\"stickers\": {\"a\": {\"category\": \"Cake\", \"url\": \"" + cake + "\"}}}}");
        StickerCategoryPickerDialog categories = new StickerCategoryPickerDialog(host, R.style.MaterialNoActionTheme);
        categories.show();
        shadowOf(Looper.getMainLooper()).idle();
        row(categories, R.id.sticker_category_rcv, 0).itemView.performClick();
        assertEquals(List.of("category Cake"), host.calls);
        assertFalse(categories.isShowing());

        StickerPickerDialog stickers = new StickerPickerDialog(host, R.style.MaterialNoActionTheme, "Cake");
        stickers.show();
        shadowOf(Looper.getMainLooper()).idle();
        row(stickers, R.id.sticker_picker_rcv, 0).itemView.performClick();
        waitFor(() -> host.calls.size() == 2);
        String[] picked = host.calls.get(1).split(" ");
        assertEquals(cake, picked[1]);
        assertTrue(new File(picked[2]).length() > 0);
        assertEquals("Cake", picked[3]);
        assertFalse(stickers.isShowing());
    }

    /**
     * Three layers are created. Moving the holder at 0 onto the holder at 1 swaps the two list
     * entries, so the former top layer sits at index 1 and "moved 0 1" is reported. The lock is
     * then clicked on the row now at 0, which sets that layer's layerState and reports "locked 0
     * true". The empty-list message is hidden while there are layers and shown for an empty list.
     */
    @Test
    public void layersDialogReportsMovesAndLocksAndSaysWhenEmpty() {
        ArrayList<LayerItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) items.add(new LayerItem());
        LayerItem top = items.get(0);
        ReorderDialog dialog = new ReorderDialog(host, items, host);
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.reorder_rcv);
        RecyclerView.ViewHolder first = row(dialog, R.id.reorder_rcv, 0);
        new ReorderTouchCallback((ReorderAdapter) list.getAdapter()).onMove(list, first, row(dialog, R.id.reorder_rcv, 1));
        assertEquals(top, items.get(1));
        row(dialog, R.id.reorder_rcv, 0).itemView.findViewById(R.id.reorder_item_lock).performClick();
        assertTrue(items.get(0).layerState);
        assertEquals(List.of("moved 0 1", "locked 0 true"), host.calls);
        assertEquals(View.GONE, dialog.findViewById(R.id.reorder_dialog_txt).getVisibility());

        ReorderDialog empty = new ReorderDialog(host, new ArrayList<>(), host);
        empty.show();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.reorder_dialog_txt).getVisibility());
    }

    /**
     * Each sheet button must reach the editor. The watch-ad button also removes the sheet, so a
     * new sheet is shown before the premium button can be clicked.
     */
    @Test
    public void watermarkSheetButtonsReachTheEditorAndClose() {
        RemoveWatermarkDialog sheet = new RemoveWatermarkDialog(host);
        sheet.show(host.getSupportFragmentManager(), "w");
        shadowOf(Looper.getMainLooper()).idle();
        sheet.requireView().findViewById(R.id.btn_remove_watermark_watch_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        sheet = new RemoveWatermarkDialog(host);
        sheet.show(host.getSupportFragmentManager(), "w");
        shadowOf(Looper.getMainLooper()).idle();
        sheet.requireView().findViewById(R.id.btn_remove_watermark_premium).performClick();
        assertEquals(List.of("watchAd", "premium"), host.calls);
    }

    /**
     * With the ads document loaded, the ad area is expected to be gone. Continue encodes the typed
     * text into an image file and reports it as "qr <path>". substring(3) strips the "qr " prefix,
     * leaving the path, which must point to a non-empty file. The dialog then closes.
     */
    @Test
    public void qrDialogSavesTheTypedCodeAndHidesItsAdForPremium() throws Exception {
        FirebaseFirestore.loadData("{\"collections\": {\"ads\": {\"a\": {\"status\": \"1\"}}}}");
        QrCodeDialog dialog = new QrCodeDialog(host, R.style.MaterialNoActionTheme);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dialog.findViewById(R.id.qr_gen_ad_parent).getVisibility());
        ((EditText) dialog.findViewById(R.id.qr_gen_text_input)).setText("https://example.org");
        dialog.findViewById(R.id.qr_gen_continue).performClick();
        String path = host.calls.get(0).substring(3);
        assertTrue(new File(path).length() > 0);
        assertFalse(dialog.isShowing());
    }
}
