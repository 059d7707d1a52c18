/*
 * Hosts the home screen. On creation it opens the local SQLite database, creates the template,
 * card, sticker and reminder tables if they are absent, sets up the bottom navigation, registers a
 * notification channel and handles "quote" or "url" launch extras. Images from three sources (a
 * picked gallery image, a solid color or a selected template) are stored as files and passed
 * through startImageCrop into openGreetingsMaker, which saves a CardModel and opens
 * GreetingsMakerActivity. Ready-made templates go through onTemplateChosen instead: it downloads
 * the image and its stickers, records local copies in TemplatesInfo and StickersInfo, and opens
 * the editor once the last sticker is resolved. onResume, when the network is available, asks for
 * storage access, subscribes to messaging topics and starts the remote fetches.
 */
package birthday.card.maker.activity;

import app.util.AppUtils;
import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import androidx.appcompat.app.AppCompatActivity;

import birthday.card.maker.R;
import birthday.card.maker.dialog.NoInternetDialog;

import greetings.card.common.model.CardModel;
import app.card.core.model.GreetingsModel;
import app.greetings.core.model.StickerCategory;
import greetings.card.common.model.StickerItem;
import greetings.card.common.model.TemplateInfo;
import greetings.card.common.model.TemplateModel;
import app.callbacks.EmptyCompleteListener;
import app.callbacks.NoOpVoidCompleteListener;
import app.greetings.core.adapter.TemplateAdapter;
import app.dialog.PermissionDialog;
import app.dialog.TemplateCategoryDialog;
import app.greetings.core.fragment.EditorFragment;
import app.editor.fragment.SavedDesignFragment;
import app.util.FileUtils;
import greetings.card.common.listener.StickerCategoriesCallback;
import app.callback.PermissionCallback;
import greetings.card.common.listener.TemplateCallback;
import greetings.card.common.data.TemplateFetcher;
import greetings.card.common.data.GreetingsFetcher;
import app.greetings.core.repository.StickerCategoryRepository;
import app.bitmap.task.ImageSaver;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements  TemplateCategoryDialog.TemplateCategoryListener, EditorFragment.EditorListener, SavedDesignFragment.SavedDesignListener, TemplateAdapter.TemplateSelectListener, NoInternetDialog.OnViewSavedListener, PermissionCallback {
    /**
     * Selected by onCreate, onResume, onViewSaved and onCreateInvitation; its first menu item is
     * visible only when the "readymade" preference is true.
     */
    public BottomNavigationView bottomNavigation;
    public FirebaseAnalytics analytics;
    /**
     * Set by startImageCrop and read by openGreetingsMaker as the CardModel's third argument, so
     * startImageCrop must run before openGreetingsMaker for a new image.
     */
    public String currentTemplateUri;
    /**
     * The "MyPrefs" file, which holds "readymade" and "storage_permission"; the language code is
     * read from a different preferences file in onResume.
     */
    public SharedPreferences prefs;
    /**
     * Opened in onCreate to create the tables; the other methods open their own handles to the
     * same database name.
     */
    public SQLiteDatabase database;
    /**
     * Assigned only in onResume when the network is available, so it stays null until the activity
     * has resumed online once.
     */
    public PermissionDialog permissionDialog;
    /**
     * Tab reselected in onResume when ready-made templates are enabled; no shown code changes it
     * from the default.
     */
    public int selectedMenuId = R.id.bm_ready_made;

    /**
     * Logs the category, records the template in TemplatesInfo and opens the maker with a file
     * name made of the current milliseconds plus ".jpg".
     */
    @Override
    public void onTemplateSelected(String localUri, String remoteuri, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("template_category", category);
        this.analytics.logEvent("event_template_selected", bundle);

        SQLiteDatabase db = this.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
        // Deleting the exact (remoteuri, category, localuri) row before inserting leaves exactly
        // one row for that triple, however often the same template is picked.
        db.delete("TemplatesInfo", "remoteuri = ? and category = ? and localuri = ?", new String[]{remoteuri, category, localUri});
        ContentValues cv = new ContentValues();
        cv.put("remoteuri", remoteuri);
        cv.put("localuri", localUri);
        cv.put("category", category);
        db.insert("TemplatesInfo", null, cv);
        startImageCrop(localUri, System.currentTimeMillis() + ".jpg");
    }

    public final void openGreetingsMaker(Uri imageURI, String json) {
        TemplateInfo info = new TemplateInfo();
        info.mainType = "main_type_uri";
        info.localUri = imageURI.toString();
        String templateJson = info.toJson();
        long time = System.currentTimeMillis();
        // The same millisecond string is used as both the card's id and its name.
        String itemId = new StringBuilder("").append(time).toString();
        // Calendar.MONTH is zero-based, so a card made in March stores 2 as its month, while
        // HOUR_OF_DAY is 0 to 23, for example 14 for 2 p.m.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        CardModel model = new CardModel(itemId, itemId, currentTemplateUri, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR), templateJson, null);
        model.save(this);
        Intent intent = new Intent(this, GreetingsMakerActivity.class);
        intent.putExtra("MODEL", model);
        startActivity(intent);
    }

    public final void startImageCrop(String uri, String fileName) {
        long time = System.currentTimeMillis();
        String itemId = new StringBuilder("IMG_").append(time).append(".jpg").toString();
        Uri sourceUri = Uri.fromFile(new File(this.getCacheDir(), itemId));
        String path = FileUtils.getTemplatesDirectory(this);
        File dir = new File(path);
        // Creates the templates directory and any missing parents when it does not exist yet.
        if (!dir.exists())
            dir.mkdirs();
        Uri selectedFile = Uri.parse("file://" + path + fileName);
        // Must be set before the openGreetingsMaker call below, which reads it.
        currentTemplateUri = uri;
        Bundle bundle = new Bundle();
        // The "2:3" entry uses 250:361 (about 0.6925) rather than exactly 2:3 (0.667); the
        // 1500x2166 color template is 250x361 scaled by 6.
        AspectRatio[] elements = new AspectRatio[]{
                new AspectRatio("2:3", 250.0f, 361.0f),
                new AspectRatio("1:1", 1.0f, 1.0f),
                new AspectRatio("4:3", 4.0f, 3.0f),
                new AspectRatio("3:4", 3.0f, 4.0f),
                new AspectRatio("16:9", 16.0f, 9.0f),
                new AspectRatio("5:4", 5.0f, 4.0f),
                new AspectRatio("4:5", 4.0f, 5.0f)
        };
        bundle.putInt("com.yalantis.ucrop.AspectRatioSelectedByDefault", 0);
        bundle.putParcelableArrayList("com.yalantis.ucrop.AspectRatioOptions", new ArrayList<AspectRatio>(Arrays.asList(elements)));
        bundle.putString("com.yalantis.ucrop.UcropToolbarTitleText", "Crop Image");
        openGreetingsMaker(Uri.parse("file://" + currentTemplateUri), null);

    }

    /**
     * Handles three cases: a gallery pick, a finished crop and a crop error. Any other request or
     * result is ignored apart from the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked image is re-encoded as a full-quality JPEG in app
        // storage, and that path is handed to startImageCrop.
        if (requestCode == FileUtils.PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                try {

                    InputStream imageStream = getContentResolver().openInputStream(data.getData());
                    Bitmap imageBitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    String path = FileUtils.getTemplatesDirectory(this);
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // The path is built by plain string concatenation, so getTemplatesDirectory
                    // must return a path that ends with a separator; the name looks like
                    // ".<millis>.jpg".
                    String fileName = "." + System.currentTimeMillis() + ".jpg";
                    FileOutputStream stream = new FileOutputStream(FileUtils.getTemplatesDirectory(this) + fileName);


                    // Quality 100 is the highest JPEG setting, but the output is still lossy JPEG
                    // even when the picked image was PNG.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();

                    // The full path goes in as the template uri and the bare name as fileName.
                    startImageCrop(FileUtils.getTemplatesDirectory(this) + fileName, fileName);

                } catch (Exception e) {
                    // Any failure here, including an unreadable stream or an image that does not
                    // decode, prints a stack trace and tells the user the save failed.
                    e.printStackTrace();
                    Toast.makeText(this, this.getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
                }
            }

        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                // The cropped image's location arrives in UCrop.EXTRA_OUTPUT_URI; when it is
                // missing, nothing happens.
                final Uri resultUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                if (resultUri != null)
                    openGreetingsMaker(resultUri, null);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = ((Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR));
            if (cropError != null)
                cropError.printStackTrace();
            Toast.makeText(this, this.getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        analytics = FirebaseAnalytics.getInstance(this);
        prefs = this.getSharedPreferences(
                "MyPrefs", Context.MODE_PRIVATE);
        // CREATE TABLE IF NOT EXISTS makes each statement a no-op on later launches, so existing
        // rows survive, and column changes made here never reach a device that already has the
        // table.
        this.database = this.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS TemplatesInfo(" +
                "   remoteuri varchar(8192)," +
                "   localuri varchar(8192)," +
                "   category varchar(1024))");
        // SQLite does not enforce VARCHAR lengths; the declared types only set column affinity, so
        // HOUR and the other time columns accept whatever the card code writes.
        database.execSQL("create table if not exists InvitationInfo(" +
                "   id varchar(30)," +
                "   name varchar(255)," +
                "   location varchar(2048)," +
                "   json text," +
                "   HOUR VARCHAR(2)," +
                "   MINUTE VARCHAR(2)," +
                "   DAY VARCHAR(2)," +
                "   MONTH VARCHAR(2)," +
                "   YEAR VARCHAR(4)," +
                "   enabled VARCHAR(1)," +
                "   thumbnail VARCHAR(1024));");
        database.execSQL("CREATE TABLE IF NOT EXISTS StickersCategoryInfo(" +
                "   remoteuri varchar(8192)," +
                "   localuri varchar(8192)," +
                "   category varchar(1024))");
        // Column order matters: onTemplateChosen reads localuri by index 1 from a SELECT *, which
        // follows this declaration order.
        database.execSQL("CREATE TABLE IF NOT EXISTS StickersInfo(" +
                "   remoteuri varchar(8192)," +
                "   localuri varchar(8192)," +
                "   category varchar(1024))");

        database.execSQL("CREATE TABLE IF NOT EXISTS RemindersInfo(" +
                "   id varchar(30)," +
                "   datetimestamp varchar(30)," +
                "   label text," +
                "   enabled varchar(1)," +
                "   monthly varchar(1)," +
                "   yearly varchar(1))");

        bottomNavigation = findViewById(R.id.chip_bottom_menu);
        // Returning true marks the tapped item as selected; selection does nothing else here.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                return true;
            }
        });
        // The starting tab depends on AppUtils.isNetworkAvailable. onResume uses the same check to decide whether to
        // load remote data.
        if (AppUtils.isNetworkAvailable(this)) {
            bottomNavigation.setSelectedItemId(R.id.bm_templates);
        } else {
            bottomNavigation.setSelectedItemId(R.id.bm_saved);

        }

        // Notification channels exist only from API 26; calling createNotificationChannel again
        // with the same ID does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Greetings Channel";
            String description = "Notification To remind you about Invitation";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("GreetingsChannel", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        // A launch intent with a "type" extra is handled once, here: "quote" shows the quote in a
        // dialog, "url" opens a share chooser with the app's store page, and any other type is
        // ignored.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("type") != null) {
                String type = getIntent().getStringExtra("type");
                String title = getIntent().getStringExtra("title");
                String body = getIntent().getStringExtra("body");
                if (type.equals("quote")) {
                    String quote = getIntent().getStringExtra("quote");

                    // The dialog is not cancelable, so back presses and outside taps do not close
                    // it; the user must press one of its three buttons.
                    new AlertDialog.Builder(this)
                            .setTitle(title)
                            .setMessage(quote)
                            .setCancelable(false)
                            .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    // Copy puts the quote plus a promotional line with the store
                                    // page on the clipboard, while Share below sends only the bare
                                    // quote.
                                    ClipData myClip = ClipData.newPlainText("quote", quote + "\n\n Create and share greetings using Invitation Treasure https://play.google.com/store/apps/details?id=birthday.card.maker");
                                    myClipboard.setPrimaryClip(myClip);
                                    Toast.makeText(MainActivity.this, "Text Copied to clipboard!", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNeutralButton("Share", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, quote);
                                    sendIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(sendIntent, "Share Using"));
                                }
                            }).create().show();
                } else if (type.equals("url")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=birthday.card.maker");
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share Using"));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The color item only logs an analytics event here; both branches still return the
        // superclass result.
        if (item.getItemId() == R.id.choose_from_color) {
            Bundle bundle = new Bundle();
            this.analytics.logEvent("event_template_color_picker", bundle);
        } else if (item.getItemId() == R.id.choose_from_gallery) {
            openGallery();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isNetworkAvailable(this)) {
            permissionDialog = new PermissionDialog(this, this);
            // The dialog shows only when both checks fail; if either storage permission is
            // granted, no dialog appears.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionDialog.show();
            }

            // The topic is the stored language code, "en" by default, read from
            // "birthday.card.maker.shared" rather than from prefs.
            String lang = getSharedPreferences("birthday.card.maker.shared",
                    MODE_PRIVATE).getString("lang", "en");
            FirebaseMessaging.getInstance().subscribeToTopic(lang).addOnCompleteListener(new EmptyCompleteListener(this));
            FirebaseMessaging.getInstance().subscribeToTopic("common").addOnCompleteListener(new NoOpVoidCompleteListener(this));

            StickerCategoryRepository.loadCategories(new StickerCategoriesCallback() {

                @Override
                public void onLoaded(ArrayList<String> names, HashMap<String, StickerCategory> categories) {

                }

                @Override
                public void onError(String message) {

                }
            });
            TemplateFetcher.fetchTemplates(new TemplateCallback() {

                @Override
                public void onTemplatesLoaded(HashMap<String, TemplateModel> models) {

                }

                @Override
                public void onFailed() {

                }
            });

            // With "readymade" false, the default, no greetings are fetched and the first menu
            // item is hidden. getItem(0) counts by position, so it affects whichever item comes
            // first in the menu resource.
            boolean showReadyMade = prefs.getBoolean("readymade", false);
            if (showReadyMade) {
                GreetingsFetcher.fetchGreetings(new GreetingsFetcher.GreetingsListener() {
                    @Override
                    public void onGreetingsLoaded(ArrayList<String> categories, ArrayList<GreetingsModel> cached) {

                    }

                });
                bottomNavigation.setSelectedItemId(selectedMenuId);
                bottomNavigation.getMenu().getItem(0).setVisible(true);
            } else {
                bottomNavigation.getMenu().getItem(0).setVisible(false);
            }
        } else {
            // Offline, none of the permission, subscription or fetch steps run, and
            // permissionDialog keeps its previous value.
            Toast.makeText(this, "Cannot Connect To Server. Check Your Internet Connection and restart app.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the first permission in the request, decides the outcome; commit()
        // writes the flag synchronously.
        if (requestCode == AppUtils.STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted!", Toast.LENGTH_SHORT).show();
                prefs.edit().putBoolean("storage_permission", true).commit();
                // The dialog only exists when the server was reachable in onResume
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Switches to the saved tab, which the navigation listener accepts.
     */
    @Override
    public void onViewSaved() {
        bottomNavigation.setSelectedItemId(R.id.bm_saved);
    }

    @Override
    public void openGallery() {
        Bundle bundle = new Bundle();
        this.analytics.logEvent("event_gallery_template", bundle);
        // Both storage permissions are needed to open the picker. Otherwise they are requested,
        // and onRequestPermissionsResult does not reopen the picker, so the user must choose the
        // gallery again after granting.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
            pickPhoto.setType("image/*");
            // The chosen image comes back to onActivityResult under PICK_IMAGE_REQUEST.
            startActivityForResult(pickPhoto, FileUtils.PICK_IMAGE_REQUEST);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, AppUtils.STORAGE_PERMISSION_REQUEST);

        }
    }

    /**
     * Downloads the template image, records it in TemplatesInfo and builds a card from it. Each
     * sticker is then resolved to a local file before GreetingsMakerActivity opens.
     */
    @Override
    public void onTemplateChosen(GreetingsModel model) {
        new ImageSaver(this, new ImageSaver.SaveCallback() {
            @Override
            public void onSaved(String savedImage) {
                String remoteuri = model.remoteUri;
                String category = model.category;
                SQLiteDatabase db = openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
                // Same delete-then-insert as in onTemplateSelected, keyed on the saved local path,
                // so the triple is stored exactly once.
                db.delete("TemplatesInfo", "remoteuri = ? and category = ? and localuri = ?", new String[]{remoteuri, category, savedImage});
                ContentValues cv = new ContentValues();
                cv.put("remoteuri", remoteuri);
                cv.put("localuri", savedImage);
                cv.put("category", category);
                db.insert("TemplatesInfo", null, cv);
                db.close();
                long time = System.currentTimeMillis();
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(System.currentTimeMillis());

                // The saved image path fills both the location and the thumbnail arguments, and
                // the JSON is the template's own rather than a new TemplateInfo as in
                // openGreetingsMaker.
                CardModel card = new CardModel("" + time, "" + time, savedImage, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR), model.templateJson, savedImage);
                TemplateInfo info = new TemplateInfo();
                // fromJson fills info.stickers; the loop below rewrites those entries in place,
                // and the result is serialized back into card.json.
                info.fromJson(model.templateJson);

                // Counts stickers still waiting for a local copy before the editor opens
                final int[] pendingStickers = {info.stickers.size()};
                // A one-element array lets the anonymous callbacks decrement a shared count. Each
                // sticker decrements it exactly once, as text, from the cache or after its download,
                // and whichever reaches 0 opens the editor.
                for (int i = 0; i < info.stickers.size(); i++) {
                    // Example with three stickers: a text item takes the count from 3 to 2, a
                    // cached one takes it to 1 in this loop, and the download callback of the
                    // third takes it to 0 and opens the editor. If the download had finished
                    // before the loop reached a cached last item, that cached item would open it.
                    StickerItem item = info.stickers.get(i);
                    String stickerURI = item.uri;
                    String localUri = null;
                    if (stickerURI == null) {
                        // a text overlay has no image to fetch
                        if (--pendingStickers[0] == 0) {
                            card.json = info.toJson();
                            card.save(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, GreetingsMakerActivity.class);
                            intent.putExtra("MODEL", card);
                            startActivity(intent);
                        }
                        continue;
                    }
                    SQLiteDatabase database = openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
                    // The query is parameterized, and only the first matching row is used.
                    Cursor cursor = database.rawQuery("SELECT * FROM StickersInfo where remoteuri = ?", new String[]{stickerURI});
                    if (cursor.moveToNext()) {
                        // Index 1 is localuri, following the column order declared for
                        // StickersInfo.
                        localUri = cursor.getString(1);
                    }
                    cursor.close();
                    database.close();
                    if (localUri == null) {
                        // The download runs through ImageSaver while the loop continues, so the
                        // editor opens from whichever path brings the count to 0.
                        new ImageSaver(MainActivity.this, new ImageSaver.SaveCallback() {
                            @Override
                            public void onSaved(String path) {
                                String remoteuri = stickerURI;
                                SQLiteDatabase db = openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
                                // Removes every row for this remote URI before inserting, so the
                                // cache keeps one entry per sticker; the category is stored empty.
                                db.delete("StickersInfo", "remoteuri = ?", new String[]{remoteuri});
                                ContentValues cv = new ContentValues();
                                cv.put("remoteuri", remoteuri);
                                cv.put("localuri", path);
                                cv.put("category", "");
                                db.insert("StickersInfo", null, cv);
                                db.close();
                                // item.uri is rewritten before the count drops, so info.toJson
                                // includes the local path if this is the last sticker.
                                item.uri = path;
                                pendingStickers[0]--;
                                if (pendingStickers[0] == 0) {
                                    card.json = info.toJson();
                                    card.save(MainActivity.this);
                                    Intent intent = new Intent(MainActivity.this, GreetingsMakerActivity.class);
                                    intent.putExtra("MODEL", card);
                                    startActivity(intent);
                                }
                            }
                        }).execute(item.uri);
                    } else {
                        // A cached sticker is resolved at once, without a download.
                        pendingStickers[0]--;
                        item.uri = localUri;
                        if (pendingStickers[0] == 0) {
                            card.json = info.toJson();
                            card.save(MainActivity.this);
                            Intent intent = new Intent(MainActivity.this, GreetingsMakerActivity.class);
                            intent.putExtra("MODEL", card);
                            startActivity(intent);
                        }
                    }
                }
                // With no stickers the loop never runs, so the card is saved here with the
                // template's JSON unchanged.
                if (info.stickers.isEmpty()) {
                    card.save(MainActivity.this);
                    Intent intent = new Intent(MainActivity.this, GreetingsMakerActivity.class);
                    intent.putExtra("MODEL", card);
                    startActivity(intent);
                }
            }

        }).execute(model.remoteUri);
    }

    /**
     * Called through PermissionCallback. When both permissions are already granted it only
     * dismisses the dialog; otherwise the system result goes to onRequestPermissionsResult.
     */
    @Override
    public void requestPermission() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Storage Permissions
            permissionDialog.dismiss();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, AppUtils.STORAGE_PERMISSION_REQUEST);

        }
    }

    @Override
    public void onCreateInvitation() {
        // Switches to the templates tab.
        bottomNavigation.setSelectedItemId(R.id.bm_templates);
    }

    /**
     * Paints a solid-color 1500x2166 image, saves it as a dot-prefixed JPEG in the templates
     * directory and sends it through startImageCrop; without permission it only requests it, and
     * the user must try again afterwards.
     */
    @Override
    public void saveColorTemplate(int color) {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Rect rect;
            Bitmap bitmap;
            rect = new Rect(0, 0, 1500, 2166);
            // RGB_565 uses 2 bytes per pixel and has no alpha channel, so the bitmap takes 1500 ×
            // 2166 × 2 = 6,498,000 bytes and the result has no transparency.
            bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint();
            paint.setColor(color);
            canvas.drawRect(rect, paint);
            File file = new File(FileUtils.getTemplatesDirectory(MainActivity.this));
            if (!file.exists()) {
                file.mkdirs();
            }
            // Same naming as a gallery pick: a dot, the current milliseconds and ".jpg", appended
            // to the directory path.
            String fileName = new StringBuilder(".").append(System.currentTimeMillis()).append(".jpg").toString();
            try {
                FileOutputStream stream = new FileOutputStream(FileUtils.getTemplatesDirectory(MainActivity.this) + fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.close();
                startImageCrop(FileUtils.getTemplatesDirectory(MainActivity.this) + fileName, fileName);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
            }
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, AppUtils.STORAGE_PERMISSION_REQUEST);

        }
    }

}
