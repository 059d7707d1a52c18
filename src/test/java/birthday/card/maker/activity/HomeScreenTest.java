/*
 * Drives the launch flow and the home activity under Robolectric. Firestore is seeded with JSON
 * per scenario, and activities are built directly. The intents they start are collected by polling
 * the main looper. setUp resets the static caches of categories, templates and ready-made cards so
 * each test's seeded data is fetched again. Results are checked through started intents and their
 * CardModel extras, shared preferences, and row counts in the InvitationMakerDB database the home
 * screen creates. Helpers lay out RecyclerViews by hand so that their rows exist to click.
 */
package birthday.card.maker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import static android.Manifest.permission.*;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PermissionDialog;
import app.editor.fragment.SavedDesignFragment;
import app.util.AppUtils;
import app.util.FileUtils;
import birthday.card.maker.R;
import birthday.card.maker.dialog.NoInternetDialog;
import birthday.card.maker.dialog.RatingDialog;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.hsalf.smileyrating.SmileyRating;
import greetings.card.common.data.CategoryFetcher;
import greetings.card.common.data.TemplateFetcher;
import greetings.card.common.fragment.ReadyMadeFragment;
import greetings.card.common.fragment.TemplateCategoryFragment;
import greetings.card.common.fragment.MainFragment;
import greetings.card.common.model.CardModel;
import greetings.card.common.picker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The start (splash, language picker, intro) and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Images written by image() live in this folder, which JUnit deletes after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Context ctx;

    @Before
    public void setUp() {
        // reset() clears data seeded by earlier tests. The static fetch results are nulled so the
        // fetchers read the fresh data instead of results kept from an earlier test.
        FirebaseFirestore.reset();
        CategoryFetcher.categories = null;
        TemplateFetcher.templates = null;
        app.card.core.manager.ReadyMadeFetcher.instance = null;
        ctx = RuntimeEnvironment.getApplication();
    }

    String image(String name) throws Exception {
        File file = tmp.newFile(name);
        // Writes a real 8x8 PNG and returns its file: URI string, which the tests put where seeded
        // data holds image URLs.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    void grant() {
        // Grants both storage permissions on the application shadow. Tests that need the denied
        // path run before calling this.
        shadowOf((android.app.Application) ctx).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started(Activity activity) throws InterruptedException {
        // Polls up to 100 times, 30 ms apart (about 3 s), draining the looper each round. It
        // returns and consumes the first started intent, or null if none appears, which lets a
        // test assert that nothing opened.
        for (int i = 0; i < 100; i++) {
            idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(30);
        }
        return null;
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView creates child views only during layout, which nothing else runs here, so an
        // exact 2000x2000 pass creates enough rows. position is a child index, which matches the
        // adapter position only while the list is unscrolled.
        int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 2000, 2000);
        return list.getChildAt(position);
    }

    void offline() {
        // With no active network, ConnectivityManager reports the device as offline.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    NewMainActivity home() {
        return Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    static Object tag(NewMainActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static CardModel editorModel(Intent intent) {
        // The target is asserted to be the editor before the MODEL extra is read, so a wrong
        // target fails with a clear message.
        assertEquals("birthday.card.maker.activity.GreetingsMakerActivity2", intent.getComponent().getClassName());
        return (CardModel) intent.getSerializableExtra("MODEL");
    }

    int count(String sql, String... args) {
        Cursor cursor = ctx.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null).rawQuery(sql, args);
        // The cursor is closed in finally even though only its row count is used.
        try { return cursor.getCount(); } finally { cursor.close(); }
    }

    @Test
    public void splashStoresPrefsPrefetchesAndOpensHomeOrLanguagePicker() throws Exception {
        // Seeds the ready-made flag function and one Birthday ready-made card. The splash must
        // record that it was online and that ready-made is enabled, and prefetch the card into
        // ReadyMadeFetcher. It then starts the language picker, because the picker has not been
        // shown yet.
        FirebaseFirestore.loadData("{'functions': {'isreadymadeenabled': true}, 'collections': {'readymade': {'r1': {'category': 'Birthday', 'thumbnail': 't', 'json': '{}'}}}}");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LanguageSelectionActivity.class.getName(), started(splash).getComponent().getClassName());
        SharedPreferences prefs = ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("internet", false));
        assertTrue(prefs.getBoolean("readymade", false));
        assertEquals(1, app.card.core.manager.ReadyMadeFetcher.instance.templates.get("Birthday").size());

        // commit writes synchronously, so the next splash sees the picker as already shown.
        // Offline, it must go straight to home and overwrite the internet flag with false.
        ctx.getSharedPreferences("birthday.card.maker.shared", Context.MODE_PRIVATE).edit().putBoolean("languagepickershown", true).commit();
        offline();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(NewMainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertFalse(prefs.getBoolean("internet", true));
    }

    @Test
    public void languagePickStoresLanguageThenIntroThenHome() throws Exception {
        Activity languageScreen = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        // Continuing without changing the selection must store "en" and mark the picker shown
        // before the intro starts.
        languageScreen.findViewById(R.id.btn_continue).performClick();
        SharedPreferences shared = ctx.getSharedPreferences("birthday.card.maker.shared", Context.MODE_PRIVATE);
        assertEquals("en", shared.getString("lang", null));
        assertTrue(shared.getBoolean("languagepickershown", false));
        assertEquals(MyAppIntro.class.getName(), started(languageScreen).getComponent().getClassName());

        MyAppIntro intro = Robolectric.buildActivity(MyAppIntro.class).setup().get();
        // onDonePressed gets a null fragment. Done must still mark the intro shown and open home.
        intro.onDonePressed(null);
        assertTrue(shared.getBoolean("appintroshown", false));
        assertEquals(NewMainActivity.class.getName(), started(intro).getComponent().getClassName());
    }

    @Test
    public void homeCreatesTablesAndShowsMainFragment() {
        NewMainActivity home = home();
        assertTrue(tag(home, "new main fragment") instanceof MainFragment);
        // Counting sqlite_master rows for the five names checks that building home created all
        // five tables.
        assertEquals(5, count("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('TemplatesInfo','InvitationInfo','StickersCategoryInfo','StickersInfo','RemindersInfo')"));
        // With nothing seeded, the ready-made and store entries stay hidden.
        assertEquals(View.GONE, home.findViewById(R.id.main_ready_made).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.main_store).getVisibility());
        home.findViewById(R.id.main_reminders).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_new_main) instanceof app.ui.main.fragment.EventEditorFragment);
    }

    @Test
    public void storeEntryFollowsTheRemoteFlag() throws Exception {
        // The remote flag is the string 'true'. With it, the store entry must be clickable and
        // start StoreActivity.
        FirebaseFirestore.loadData("{'remoteconfig': {'store_enabled': 'true'}}");
        NewMainActivity home = home();
        home.findViewById(R.id.main_store).performClick();
        assertEquals(StoreActivity.class.getName(), started(home).getComponent().getClassName());
    }

    /** Create invitation, then the first category: the template dialog's grid. */
    static RecyclerView templateGrid(NewMainActivity home) {
        // Create opens the category fragment, and the text of its first row, after a manual
        // layout, opens a dialog holding that category's template grid. The caller must have
        // seeded at least one category.
        home.findViewById(R.id.main_create).performClick();
        idle();
        TemplateCategoryFragment fragment = (TemplateCategoryFragment) tag(home, "template category fragment");
        row(fragment.rootView.findViewById(R.id.template_category_list), 0).findViewById(R.id.templates_item_text).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.template_category_grid);
    }

    @Test
    public void templatePickOpensEditorOnSavedCard() throws Exception {
        // The template URL is a local file URI. Picking it must save the card, record the template
        // under its category and open the editor on a model whose JSON has a uri main entry.
        String url = image("t.png");
        FirebaseFirestore.loadData("{'collections': {'template_categories': {'c': {'name': 'Birthday'}}, 'templates': {'t': {'category': 'Birthday', 'url': '" + url + "'}}}}");
        grant();
        NewMainActivity home = home();
        row(templateGrid(home), 0).performClick();
        CardModel model = editorModel(started(home));
        assertTrue(model.json.contains("main_type_uri"));
        assertEquals(1, count("SELECT * FROM InvitationInfo WHERE id = ?", model.id));
        assertEquals(1, count("SELECT * FROM TemplatesInfo WHERE remoteuri = ? AND category = 'Birthday'", url));
    }

    @Test
    public void exampleDataThumbnailsFromRelativeFileUrls() throws Exception {
        // The property is set before reset() so the reset picks up the example data file. The
        // finally block clears it and resets again so later tests start from empty data.
        System.setProperty("firestore.data", "examples/data.json");
        try {
            FirebaseFirestore.reset();
            grant();
            ImageView thumbnail = (ImageView) row(templateGrid(home()), 0);
            // Thumbnails load asynchronously, so the test polls up to 100 times, 30 ms apart, for
            // the drawable.
            for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++, Thread.sleep(30)) idle();
            assertNotNull(thumbnail.getDrawable());
        } finally {
            System.clearProperty("firestore.data");
            FirebaseFirestore.reset();
        }
    }

    @Test
    public void galleryPictureOpensEditorAndDeniedPermissionAsksFirst() throws Exception {
        NewMainActivity home = home();
        // Without storage permission, the gallery item must request it with
        // STORAGE_PERMISSION_REQUEST instead of opening the picker.
        shadowOf(home).clickMenuItem(R.id.choose_from_gallery);
        assertEquals(AppUtils.STORAGE_PERMISSION_REQUEST, shadowOf(home).getLastRequestedPermission().requestCode);
        // The result is delivered with no permission names and a single denied grant, and must
        // show the "Permission denied" toast.
        home.onRequestPermissionsResult(AppUtils.STORAGE_PERMISSION_REQUEST, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        grant();
        shadowOf(home).clickMenuItem(R.id.choose_from_gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(home).getNextStartedActivity().getAction());
        // onActivityResult is called directly with the pick request code and a file URI. The
        // editor must open on a model whose background file exists.
        home.onActivityResult(FileUtils.PICK_IMAGE_REQUEST, Activity.RESULT_OK, new Intent().setData(Uri.parse(image("g.png"))));
        CardModel model = editorModel(started(home));
        assertTrue(new File(model.backgroundPath).exists());
    }

    @Test
    public void colourOpensEditorOnColourImage() throws Exception {
        grant();
        NewMainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.choose_from_color);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        CardModel model = editorModel(started(home));
        assertTrue(new File(model.backgroundPath).getName().endsWith(".jpg"));
    }

    @Test
    public void readyMadeUseDownloadsImagesAndOpensEditor() throws Exception {
        String sticker = image("s.png");
        // The card has one sticker overlay with a remote URI and one text overlay.
        String json = "{\"main\": {}, \"overlays\": [{\"overlay_type\": \"overlay_type_sticker\", \"overlay_remote_uri\": \"" + sticker + "\"}, {\"overlay_type\": \"overlay_type_text\"}]}";
        // b1's thumbnail points at a missing file, so using it fails and must start nothing.
        FirebaseFirestore.loadData("{'collections': {'readymade': {'a1': {'category': 'Birthday', 'thumbnail': '" + image("r.png") + "', 'json': '" + json + "'},"
                + "'b1': {'category': 'Birthday', 'thumbnail': 'file:/missing.png', 'json': '{}'}}}}");
        // The readymade preference is set before home is built so that the ready-made entry is
        // usable.
        ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("readymade", true).commit();
        NewMainActivity home = home();
        home.findViewById(R.id.main_ready_made).performClick();
        idle();
        ReadyMadeFragment fragment = (ReadyMadeFragment) tag(home, "ready made");
        assertEquals(2, fragment.greetings.size());
        RecyclerView grid = fragment.getView().findViewById(R.id.ready_made_list);
        row(grid, 1).performClick();
        assertNull("failed download opens nothing", started(home));
        row(grid, 0).performClick();
        CardModel model = editorModel(started(home));
        assertTrue(new File(model.backgroundPath).isFile()); // the card shows the downloaded greeting
        // After the download, the card JSON must not keep the remote sticker URI, and the sticker
        // must be recorded once in StickersInfo.
        assertFalse(model.json.contains(sticker));
        assertEquals(1, count("SELECT * FROM StickersInfo WHERE remoteuri = ?", sticker));
    }

    @Test
    public void savedDesignsOpenRenameDelete() throws Exception {
        NewMainActivity home = home();
        // Saving through the home activity writes the InvitationInfo row that the saved-designs
        // list shows.
        new CardModel("1", "Card", "/bg.jpg", 1, 2, false, 3, 4, 2026, "{}", null).save(home);
        home.findViewById(R.id.main_saved).performClick();
        idle();
        SavedDesignFragment fragment = (SavedDesignFragment) tag(home, "saved design fragment");
        View item = row(fragment.getView().findViewById(R.id.saved_design_list), 0);
        item.performClick();
        assertEquals("1", editorModel(shadowOf(home).getNextStartedActivity()).id);

        item.findViewById(R.id.saved_item_rename).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Party");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, count("SELECT * FROM InvitationInfo WHERE name = 'Party'"));

        item.findViewById(R.id.saved_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count("SELECT * FROM InvitationInfo"));
        // Deleting the last card must show the empty view. Its create button then opens the
        // ready-made fragment.
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        fragment.getView().findViewById(R.id.saved_design_create).performClick();
        idle();
        assertNotNull(tag(home, "ready made"));
    }

    @Test
    public void launchExtrasQuoteDialogAndUrlShare() {
        grant();
        // Launch extras of type quote must show a dialog. Positive copies the quote, followed by a
        // blank line, to the clipboard. Neutral shares exactly the quote text through a chooser.
        Intent quote = new Intent(ctx, NewMainActivity.class).putExtra("type", "quote").putExtra("title", "T").putExtra("quote", "Q");
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class, quote).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString().startsWith("Q\n\n"));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Q", share.getStringExtra(Intent.EXTRA_TEXT));

        // Type url must share the app's link at launch, with text ending in the package id.
        home = Robolectric.buildActivity(NewMainActivity.class, new Intent(ctx, NewMainActivity.class).putExtra("type", "url")).setup().get();
        share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=birthday.card.maker"));
    }

    RatingDialog rate(NewMainActivity home, SmileyRating.Type type) {
        // Opens the rating fragment, selects the smiley, types feedback and submits. Feedback is
        // always filled in so the lower-rating path has a description to store.
        home.findViewById(R.id.main_rate).performClick();
        idle();
        RatingDialog dialog = (RatingDialog) tag(home, "rating");
        ((SmileyRating) dialog.getView().findViewById(R.id.dialog_rating_smileyrating)).setSelectedSmiley(type);
        ((EditText) dialog.getView().findViewById(R.id.dialog_rating_feedback)).setText("more fonts");
        dialog.getView().findViewById(R.id.dialog_rating_submit).performClick();
        idle();
        return dialog;
    }

    @Test
    public void ratingFiveOpensStoreLowerStoresFeedback() {
        NewMainActivity home = home();
        rate(home, SmileyRating.Type.GREAT);
        assertEquals("market://details?id=birthday.card.maker", shadowOf(home).getNextStartedActivity().getDataString());
        // checkActivities(true) makes starting an intent with no matching activity fail. The
        // market intent then fails and the app must fall back to the web intent, made resolvable
        // below.
        shadowOf(home.getApplication()).checkActivities(true); // no store app: its web page
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=birthday.card.maker"));
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        rate(home, SmileyRating.Type.GREAT);
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
        // Only OKAY stores feedback: three submissions leave one document, rated "3", with the
        // typed description.
        rate(home, SmileyRating.Type.OKAY);
        QuerySnapshot feedbacks = FirebaseFirestore.getInstance().collection("feedbacks").get().getResult();
        assertEquals(1, feedbacks.size());
        assertEquals("3", feedbacks.getDocuments().get(0).getString("rating"));
        assertEquals("more fonts", feedbacks.getDocuments().get(0).getString("description"));
    }

    @Test
    public void permissionDialogAndNoInternetDialog() {
        // The controller is kept so that pause and resume can be driven around permission results.
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity home = controller.get();
        // Home must show a PermissionDialog on start without storage permission. After a denied
        // result and a resume, the dialog must be showing again and its button must ask again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ask_permission).performClick();
        home.onRequestPermissionsResult(AppUtils.STORAGE_PERMISSION_REQUEST, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume(); // denied in the system dialog
        PermissionDialog permission = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        permission.findViewById(R.id.btn_ask_permission).performClick();
        assertEquals(AppUtils.STORAGE_PERMISSION_REQUEST, shadowOf(home).getLastRequestedPermission().requestCode);
        grant();
        // After a granted result and a resume, no PermissionDialog may be showing, and the
        // storage_permission preference must be true.
        home.onRequestPermissionsResult(AppUtils.STORAGE_PERMISSION_REQUEST, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog instanceof PermissionDialog && dialog.isShowing());
        assertTrue(ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("storage_permission", false));

        // An offline home must show NoInternetDialog. Its view_saved button closes it and opens
        // the saved designs fragment.
        offline();
        home = home();
        NoInternetDialog offline = (NoInternetDialog) ShadowDialog.getLatestDialog();
        offline.findViewById(R.id.view_saved).performClick();
        idle();
        assertFalse(offline.isShowing());
        assertNotNull(tag(home, "saved design fragment"));
    }
}
