/*
 * Runs the home screen: one frame hosts the main, category, ready-made and saved-design fragments,
 * and each way of starting a card (picked template, gallery image, solid colour, ready-made
 * greeting) ends in a CardModel that is saved and passed to GreetingsMakerActivity2 under the
 * "MODEL" extra. onCreate sets the layout, remote config defaults, the SQLite tables that the card
 * flows read and write, the notification channel and any notification payload in the launch
 * intent. onResume runs on every return to the foreground and, when online, rebuilds the
 * permission dialog, subscribes to messaging topics and starts the remote fetches. Template,
 * gallery and colour images all pass through startCrop, which records imagePath before
 * openGreetingsMaker reads it. Gallery and colour actions first check storage permission, and the
 * answer comes back through onRequestPermissionsResult under PERMISSION_CALLBACK_CONSTANT.
 */
package birthday.card.maker.activity;

import app.util.AppUtils;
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
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import birthday.card.maker.R;
import birthday.card.maker.dialog.NoInternetDialog;
import birthday.card.maker.dialog.RatingDialog;
import birthday.card.maker.utils.AppOpenManager;

import app.callbacks.AdsInitActivity;
import app.callbacks.NewMainAdLoader;
import app.callbacks.NewMainVoidCallback;
import app.callbacks.NewMainVoidListener;
import app.shared.core.util.AdManager;
import greetings.card.common.data.CategoryFetcher;
import greetings.card.common.data.GreetingsFetcher;
import app.greetings.core.repository.StickerCategoryRepository;
import greetings.card.common.data.TemplateFetcher;
import app.dialog.PermissionDialog;
import app.dialog.TemplateCategoryDialog;
import greetings.card.common.fragment.ReadyMadeFragment;
import app.editor.fragment.SavedDesignFragment;
import greetings.card.common.fragment.TemplateCategoryFragment;
import greetings.card.common.fragment.MainFragment;
import app.shared.core.listener.AdController;
import greetings.card.common.listener.CategoryCallback;
import greetings.card.common.listener.StickerCategoriesCallback;
import greetings.card.common.listener.HomeActionListener;
import app.callback.PermissionCallback;
import greetings.card.common.listener.TemplateCallback;
import app.shared.core.model.AdConfig;
import greetings.card.common.model.CardModel;
import app.card.core.model.GreetingsModel;
import app.greetings.core.model.StickerCategory;
import greetings.card.common.model.StickerItem;
import greetings.card.common.model.TemplateCategory;
import greetings.card.common.model.TemplateInfo;
import greetings.card.common.model.TemplateModel;
import greetings.card.common.picker.ColorPickerDialog;
import app.bitmap.task.ImageSaver;
import app.util.FileUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements the listener interfaces of its dialogs and fragments, so this activity is the single
 * callback target for every action started from the home screen.
 */
public class NewMainActivity extends AdsInitActivity implements TemplateCategoryDialog.TemplateCategoryListener, TemplateCategoryFragment.CategoryActionListener, SavedDesignFragment.SavedDesignListener, ColorPickerDialog.ColorPickerListener, NoInternetDialog.OnViewSavedListener, PermissionCallback, HomeActionListener {
    /**
     * Source file path of the card being built; startCrop sets it and openGreetingsMaker passes it
     * as the third CardModel argument, so it must be set before openGreetingsMaker runs.
     */
    public String imagePath;
    public SharedPreferences preferences;
    public FirebaseAnalytics analytics;
    public FrameLayout frameLayout;
    /**
     * Request code for every storage-permission request made here; onRequestPermissionsResult
     * reacts only to this value.
     */
    private final int PERMISSION_CALLBACK_CONSTANT = 101;
    public PermissionDialog permissionDialog;
    /**
     * Handle opened in onCreate; the other methods open their own handles to the same
     * "InvitationMakerDB" file by name.
     */
    public SQLiteDatabase database;
    public FirebaseRemoteConfig remoteConfig;
    public InterstitialAd interstitialAd;

    /**
     * Records the chosen template in TemplatesInfo, then sends its local file through startCrop
     * into the editor.
     */
    @Override
    public void onTemplateSelected(String localPath, String path, String category) {

        Bundle bundle = new Bundle();
        bundle.putString("template_category", category);
        analytics.logEvent("event_template_selected", bundle);
        SQLiteDatabase db = openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
        // Deleting the exact remoteuri/category/localuri triple before the insert keeps one row
        // per triple; without it every re-selection of the same template would add a duplicate
        // row.
        db.delete("TemplatesInfo", "remoteuri = ? and category = ? and localuri = ?", new String[]{path, category, localPath});
        ContentValues values = new ContentValues();
        values.put("remoteuri", path);
        values.put("localuri", localPath);
        values.put("category", category);
        db.insert("TemplatesInfo", null, values);
        // The file name is the current millisecond count plus ".jpg", so a call at 1234 ms yields
        // "1234.jpg".
        startCrop(localPath, System.currentTimeMillis() + ".jpg");

    }


    /**
     * Wraps the image Uri in a TemplateInfo JSON string, builds a CardModel dated now, saves it
     * and opens the editor with it.
     */
    public final void openGreetingsMaker(Uri uri, String resId) {
        TemplateInfo templateInfo = new TemplateInfo();
        // main_type_uri marks localUri as holding a Uri string, not some other kind of main
        // content.
        templateInfo.mainType = "main_type_uri";
        templateInfo.localUri = uri.toString();
        String json = templateInfo.toJson();
        // The same timestamp string fills both of the first two CardModel arguments.
        String id = "" + System.currentTimeMillis();


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH is zero-based (January is 0) and HOUR_OF_DAY runs 0 to 23, so these
        // values go into the model exactly as Calendar reports them.
        CardModel model = new CardModel(id, id, imagePath, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), json, null);
        // The model is saved before the editor is started, so it is stored before the editor
        // receives it.
        model.save(this);
        Intent intent = new Intent(NewMainActivity.this, GreetingsMakerActivity2.class);
        intent.putExtra("MODEL", model);
        startActivity(intent);
    }

    /**
     * Replaces whatever fills frame_new_main with the category list; addToBackStack lets Back
     * restore the previous fragment.
     */
    public void showTemplateCategories() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TemplateCategoryFragment categories = new TemplateCategoryFragment();
        fragmentTransaction.replace(R.id.frame_new_main, categories, "template category fragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Makes sure the templates folder exists, stores the source path in imagePath, then opens the
     * editor on a file Uri of that path.
     */
    public final void startCrop(String uri, String fileName) {
        String destinationFileName = "IMG_" + System.currentTimeMillis() + ".jpg";

        Uri sourceUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));
        String folder = FileUtils.getTemplatesDirectory(this);
        File folderFile = new File(folder);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        // The folder string is joined to the file name with no separator, so getTemplatesDirectory
        // must return a path ending in a separator for the file to land inside the folder.
        Uri destinationUri = Uri.parse("file://" + folder + fileName);
        imagePath = uri;

        Bundle bundle = new Bundle();
        AspectRatio[] aspectRatios = new AspectRatio[7];
        aspectRatios[0] = new AspectRatio("2:3", 250, 361);
        aspectRatios[1] = new AspectRatio("1:1", 1, 1);
        aspectRatios[2] = new AspectRatio("4:3", 4, 3);
        aspectRatios[3] = new AspectRatio("3:4", 3, 4);
        aspectRatios[4] = new AspectRatio("16:9", 16, 9);
        aspectRatios[5] = new AspectRatio("5:4", 5, 4);
        aspectRatios[6] = new AspectRatio("4:5", 4, 5);
        bundle.putInt("com.yalantis.ucrop.AspectRatioSelectedByDefault", 0);
        bundle.putParcelableArrayList("com.yalantis.ucrop.AspectRatioOptions",
                new ArrayList<>(Arrays.asList(aspectRatios)));
        bundle.putString("com.yalantis.ucrop.UcropToolbarTitleText", "Crop Image");
        Uri imageUri = Uri.parse("file://" + imagePath);
        openGreetingsMaker(imageUri, null);
    }


    /**
     * Shows the ready-made list with "Birthday" as its fixed "category" argument, again on the
     * back stack.
     */
    public void showReadyMadeTemplates() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("category", "Birthday");
        Fragment categories = new ReadyMadeFragment();
        categories.setArguments(bundle);
        fragmentTransaction.replace(R.id.frame_new_main, categories, "ready made");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Also reached from onViewSaved when the offline dialog asks for the saved designs.
     */
    @Override
    public void showSavedDesigns() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SavedDesignFragment categories = new SavedDesignFragment();
        fragmentTransaction.replace(R.id.frame_new_main, categories, "saved design fragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * Handles three results: a gallery pick is re-encoded into the templates folder and opened, a
     * finished uCrop crop opens the editor on its output Uri, and a uCrop error is printed and
     * reported. Any other request goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FileUtils.PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {

            if (data != null) {

                try {
                    // decodeStream returns null for data that is not a decodable image. The
                    // failing compress call then throws, and the catch below logs and tells the
                    // user the save failed, so nothing opens.
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // The picked image is copied into app storage so the card no longer depends on
                    // the content Uri staying readable.
                    String folder = FileUtils.getTemplatesDirectory(this);
                    File folderFile = new File(folder);
                    if (!folderFile.exists()) {
                        folderFile.mkdirs();
                    }
                    // The leading dot makes names like ".1234.jpg" hidden on Unix-style file
                    // systems, such as Android's.
                    String fileName = "." + System.currentTimeMillis() + ".jpg";
                    FileOutputStream out = new FileOutputStream(FileUtils.getTemplatesDirectory(this) + fileName);
                    // Quality 100 is the highest JPEG setting, so the copy loses as little as
                    // possible.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    // startCrop gets the full path as the source and the bare name for building
                    // its destination Uri.
                    startCrop(FileUtils.getTemplatesDirectory(this) + fileName, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(NewMainActivity.this, getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
                }

            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // uCrop finished successfully
            if (data != null) {
                // uCrop puts the cropped file's Uri under EXTRA_OUTPUT_URI; if it is absent,
                // nothing opens.
                final Uri resultUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);

                if (resultUri != null) {
                    openGreetingsMaker(resultUri, null);
                }
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // uCrop reported an error
            final Throwable cropError = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
            if (cropError != null) {
                cropError.printStackTrace();
            }
            // The user sees the same failed-to-save message whether or not an error object came
            // back.
            Toast.makeText(NewMainActivity.this, getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
        } else {
            // Other request codes, including those started from fragments, are left to the
            // superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }


    }


    /**
     * setContentView must come first, because findViewById and the fragment transaction both need
     * frame_new_main to exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

        AdManager.requestAdConfig(new AdController() {
            @Override
            public void onAdConfigChanged(AdConfig adConfig) {
                if (adConfig.status.equals("1")) {

                }
            }

            @Override
            public void reloadAd() {
            }

            @Override
            public void showBannerAd() {
            }
        });
        AppOpenManager appOpenManager = new AppOpenManager(this);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // 43200 seconds is 12 hours (43200 / 3600), the shortest gap allowed between real fetches
        // from the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(43200)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // Values from the XML defaults resource answer reads until a fetch has been activated.
        remoteConfig.setDefaultsAsync(R.xml.app_default_values);
        remoteConfig.getBoolean("store_enabled");
        // fetchAndActivate runs asynchronously; on failure the task's exception is printed and the
        // previously active or default values stay in effect.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    remoteConfig.getBoolean("store_enabled");
                } else {
                    task.getException().printStackTrace();
                }
            }
        });

        frameLayout = findViewById(R.id.frame_new_main);
        try {
            MainFragment main = new MainFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaced without addToBackStack, so the main fragment is the root and Back from it
            // leaves the activity.
            fragmentTransaction.replace(R.id.frame_new_main, main, "new main fragment");
            fragmentTransaction.commit();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        analytics = FirebaseAnalytics.getInstance(this);
        // "MyPrefs" holds the "readymade" flag read in onResume and the "storage_permission" flag
        // written after a grant.
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // Each CREATE uses IF NOT EXISTS, so running this on every launch leaves existing tables
        // and rows untouched.
        database = openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS "
                + "TemplatesInfo"
                + "( " +
                "  remoteuri varchar(8192), " +
                "  localuri varchar(8192), " +
                "  category varchar(1024))");
        // Date and time parts are stored as short strings, two characters for HOUR, MINUTE, DAY
        // and MONTH and four for YEAR.
        database.execSQL("create table if not exists " +
                "InvitationInfo( " +
                "  id varchar(30), " +
                "  name varchar(255), " +
                "  location varchar(2048), " +
                "  json text, " +
                "  HOUR VARCHAR(2), " +
                "  MINUTE VARCHAR(2), " +
                "  DAY VARCHAR(2), " +
                "  MONTH VARCHAR(2), " +
                "  YEAR VARCHAR(4), " +
                "  enabled VARCHAR(1),   thumbnail VARCHAR(1024));");
        database.execSQL("CREATE TABLE IF NOT EXISTS "
                + "StickersCategoryInfo"
                + "( "
                + "  remoteuri varchar(8192), "
                + "  localuri varchar(8192), "
                + "  category varchar(1024))");

        // Column order remoteuri, localuri, category matters: useReadyMadeTemplate reads the
        // cached local path as column index 1.
        database.execSQL("CREATE TABLE IF NOT EXISTS StickersInfo( "
                + "  remoteuri varchar(8192), "
                + "  localuri varchar(8192), "
                + "  category varchar(1024))");
        database.execSQL("CREATE TABLE IF NOT EXISTS RemindersInfo( "
                + "  id varchar(30), "
                + "  datetimestamp varchar(30), "
                + "  label text, "
                + "  enabled varchar(1), "
                + "  monthly varchar(1), "
                + "  yearly varchar(1))");

        CategoryFetcher.fetchCategories(new CategoryCallback() {
            @Override
            public void onCategoriesLoaded(HashMap<String, String> categories, ArrayList<TemplateCategory> categoryArrayList) {

            }

            @Override
            public void onFailed() {

            }
        });

        // Notification channels exist only from Android O (API 26); on older versions this block
        // is skipped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("GreetingsChannel", "Greetings Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notification To remind you about Invitation");
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists changes nothing, so repeating this on
            // each launch is harmless.
            notificationManager.createNotificationChannel(channel);
        }
        // A launch from a notification carries a "type" extra: "quote" shows the quote dialog,
        // "url" opens a share chooser, and any other value does nothing.
        if (getIntent() != null && getIntent().getStringExtra("type") != null) {
            String type = getIntent().getStringExtra("type");
            String title = getIntent().getStringExtra("title");
            String message = getIntent().getStringExtra("body");

            if (type.equals("quote")) {
                String quote = getIntent().getStringExtra("quote");
                // setCancelable(false) means only the three buttons can close this dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(NewMainActivity.this)
                        .setTitle(title)
                        .setMessage(quote)
                        .setCancelable(false)
                        .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // The copied text is the quote followed by a fixed line promoting
                                // the app.
                                ClipData clip = ClipData.newPlainText("quote", quote + "" +
                                        "\n\n Create and share greetings using Invitation Treasure https://play.google.com/store/apps/details?id=birthday.card.maker");
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(NewMainActivity.this, "Text Copied to clipboard!", Toast.LENGTH_SHORT).show();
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

                                // createChooser shows the app picker every time, even if the user
                                // has set a default for ACTION_SEND.
                                Intent shareIntent = Intent.createChooser(sendIntent, "Share Using");
                                startActivity(shareIntent);
                            }
                        })
                        .create();
                alertDialog.show();
            } else if (type.equals("url")) {
                // This shares the fixed store listing text, not a link taken from the payload.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=birthday.card.maker");
                sendIntent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(sendIntent, "Share Using");
                startActivity(shareIntent);
            }
        }
    }

    /**
     * Handles the two home_menu items and then still returns the superclass result, so fragments
     * also see every item.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.choose_from_color) {
            analytics.logEvent("event_template_color_picker", new Bundle());
            new ColorPickerDialog(this, this).show();

        } else if (item.getItemId() == R.id.choose_from_gallery) {
            openGallery();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every return to the foreground, so the ad load, dialog rebuild, topic subscriptions
     * and fetches all repeat each time.
     */
    @Override
    public void onResume() {

        super.onResume();
        AdRequest.Builder builder = new AdRequest.Builder();
        // adLoader and initStarted come from AdsInitActivity; an interstitial is requested only
        // once ad initialisation has started there.
        adLoader = builder.build();
        if (!initStarted.get()) {
            System.out.println("INterstitial failed");
        }
        else{

            // The load result is delivered to NewMainAdLoader, which is handed this activity.
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adLoader,
                    new NewMainAdLoader(NewMainActivity.this));
        }

        if (AppUtils.isNetworkAvailable(NewMainActivity.this)) {
            // This is the only place permissionDialog is created, which is why it can still be
            // null in onRequestPermissionsResult.
            if (permissionDialog != null) permissionDialog.dismiss();
            // A fresh dialog is built on each online resume but shown only while storage
            // permission is missing.
            permissionDialog = new PermissionDialog(NewMainActivity.this, NewMainActivity.this);
            if (!AppUtils.hasStoragePermission(NewMainActivity.this)) {
                permissionDialog.show();
            }

            // The topic name is the saved language code from a separate preferences file, "en"
            // when none is stored.
            String lang = getSharedPreferences("birthday.card.maker.shared", Context.MODE_PRIVATE).getString("lang", "en");
            FirebaseMessaging.getInstance()
                    .subscribeToTopic(lang).addOnCompleteListener(new NewMainVoidListener(NewMainActivity.this));

            // Every online user is also subscribed to the shared "common" topic.
            FirebaseMessaging.getInstance()
                    .subscribeToTopic("common").addOnCompleteListener(new NewMainVoidCallback(NewMainActivity.this));

            StickerCategoryRepository.loadCategories(new StickerCategoriesCallback() {
                @Override
                public void onError(String message) {

                }

                @Override
                public void onLoaded(ArrayList<String> names, HashMap<String, StickerCategory> categories) {

                }
            });
            TemplateFetcher.fetchTemplates(new TemplateCallback() {

                @Override
                public void onTemplatesLoaded(HashMap<String, TemplateModel> map) {
                }

                @Override
                public void onFailed() {

                }
            });
            // Ready-made greetings are fetched only when "readymade" is true in MyPrefs; it is
            // false when absent.
            if (preferences.getBoolean("readymade", false)) {
                GreetingsFetcher.fetchGreetings(new GreetingsFetcher.GreetingsListener() {
                    @Override
                    public void onGreetingsLoaded(ArrayList<String> categoryArrayList, ArrayList<GreetingsModel> greetingsList) {
                    }

                });
            }

        } else {
            // Internet is not available.
            Toast.makeText(NewMainActivity.this,
                    "Cannot Connect To Server. Check Your Internet Connection and restart app.",
                    Toast.LENGTH_LONG).show();
            // The offline dialog reports back through onViewSaved, which opens the saved designs.
            new NoInternetDialog(this).show();
        }
    }

    @Override
    public void openDeveloperPage() {
        // Opens the developer's store page with a plain ACTION_VIEW intent.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
    }

    /**
     * Catches any exception from the fragment commit, such as the IllegalStateException thrown
     * when committing after the activity has saved its state.
     */
    @Override
    public void showReadyMadeSafely() {
        try {
            showReadyMadeTemplates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints a solid-colour canvas, saves it as a hidden JPEG in the templates folder and sends it
     * through startCrop; without storage permission it only requests it.
     */
    @Override
    public void saveColorBackground(int color) {
        if (AppUtils.hasStoragePermission(NewMainActivity.this)) {

            // 1500 x 2166 is 250 x 361 scaled by 6, the same proportions as the "2:3" ratio listed
            // in startCrop.
            Rect rectangle = new Rect(0, 0, 1500, 2166);
            // RGB_565 uses 2 bytes per pixel and has no alpha channel, so this bitmap takes 1500 *
            // 2166 * 2 = 6,498,000 bytes.
            Bitmap sourceBitmap = Bitmap.createBitmap(rectangle.width(),
                    rectangle.height(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(sourceBitmap);
            Paint paint = new Paint();

            paint.setColor(color);
            canvas.drawRect(rectangle, paint);
            String folder = FileUtils.getTemplatesDirectory(NewMainActivity.this);
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            String fileName = "." + System.currentTimeMillis() + ".jpg";
            try {
                FileOutputStream out = new FileOutputStream(FileUtils.getTemplatesDirectory(NewMainActivity.this) + fileName);
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                startCrop(FileUtils.getTemplatesDirectory(NewMainActivity.this) + fileName, fileName);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(NewMainActivity.this, getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The colour is not kept after a permission request; the user has to pick it again
            // once access is granted.
            AppUtils.requestStoragePermission(NewMainActivity.this,
                    PERMISSION_CALLBACK_CONSTANT);
        }
    }

    @Override
    public void onViewSaved() {
        showSavedDesigns();
    }

    /**
     * Starts a picker for any image type; the chosen Uri returns to onActivityResult under
     * PICK_IMAGE_REQUEST.
     */
    @Override
    public void openGallery() {
        analytics.logEvent("event_gallery_template", new Bundle());
        if (AppUtils.hasStoragePermission(NewMainActivity.this)) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, FileUtils.PICK_IMAGE_REQUEST);

        } else {
            AppUtils.requestStoragePermission(NewMainActivity.this,
                    PERMISSION_CALLBACK_CONSTANT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // home_menu supplies the choose_from_color and choose_from_gallery items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only PERMISSION_CALLBACK_CONSTANT is handled; a grant is stored and the permission dialog
     * closed, but the action that asked for it is not retried.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_CALLBACK_CONSTANT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(NewMainActivity.this,
                            "Permission granted!", Toast.LENGTH_SHORT).show();
                    // commit() writes the flag synchronously before returning, unlike apply(),
                    // which writes in the background.
                    preferences.edit()
                            .putBoolean("storage_permission", true)
                            .commit();
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }

                } else {
                    Toast.makeText(NewMainActivity.this,
                            "Permission denied", Toast.LENGTH_SHORT).show();

                }
                return;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The rating dialog is shown through the fragment manager under the tag "rating".
     */
    @Override
    public void showRatingDialog() {
        RatingDialog dialog = new RatingDialog(this);
        dialog.show(getSupportFragmentManager(), "rating");
    }

    /**
     * If permission is still missing the system prompt is requested; if it is already granted the
     * permission dialog is simply closed.
     */
    @Override
    public void requestPermission() {
        if (!AppUtils.hasStoragePermission(NewMainActivity.this)) {
            AppUtils.requestStoragePermission(NewMainActivity.this,
                    PERMISSION_CALLBACK_CONSTANT);
        } else {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void openProfile() {
        startActivity(new Intent(this, ProfileActivity.class));
    }

    /**
     * Downloads the greeting's template image, records it in TemplatesInfo, then makes every
     * sticker in its JSON local before saving the card and opening the editor. Stickers already
     * cached in StickersInfo are reused, the rest are downloaded and cached, and the editor opens
     * exactly once, when the last sticker is resolved.
     */
    @Override
    public void useReadyMadeTemplate(GreetingsModel greetingsModel) {

        new ImageSaver(NewMainActivity.this,
                new ImageSaver.SaveCallback() {
                    @Override
                    public void onSaved(String localPath) {
                        String path = greetingsModel.remoteUri;
                        String category = greetingsModel.category;
                        SQLiteDatabase db = openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
                        // As in onTemplateSelected, delete-then-insert keeps a single row for this
                        // template triple.
                        db.delete("TemplatesInfo", "remoteuri = ? and category = ? and localuri = ?", new String[]{path, category, localPath});
                        ContentValues values = new ContentValues();
                        values.put("remoteuri", path);
                        values.put("localuri", localPath);
                        values.put("category", category);
                        db.insert("TemplatesInfo", null, values);
                        db.close();

                        // by default all dates are today's dates
                        long id = System.currentTimeMillis();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // The downloaded local path is passed both as the third argument and as
                        // the last one, and the template JSON becomes the initial model JSON.
                        CardModel model = new CardModel(""
                                + id,
                                "" + id,
                                localPath,
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                false,
                                calendar.get(Calendar.DATE),
                                calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR),
                                greetingsModel.templateJson,
                                localPath
                        );
                        TemplateInfo templateInfo = new TemplateInfo();
                        templateInfo.fromJson(greetingsModel.templateJson);
                        // stickers still to resolve before the editor opens
                        int[] pendingStickers = new int[]{templateInfo.stickers.size()};
                        for (int i = 0; i < templateInfo.stickers.size(); i++) {
                            StickerItem item = templateInfo.stickers.get(i);
                            String stickerUri = item.uri;
                            if (stickerUri == null) {
                                // a text overlay has no image to fetch
                                if (--pendingStickers[0] == 0) {
                                    model.json = templateInfo.toJson();
                                    model.save(NewMainActivity.this);
                                    openEditor(model);
                                }
                                continue;
                            }
                            SQLiteDatabase stickersDb = NewMainActivity.this.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
                            // Only the first matching row is used, and index 1 is localuri given
                            // the StickersInfo column order.
                            Cursor cursor = stickersDb.rawQuery("SELECT * FROM StickersInfo where remoteuri = ?", new String[]{stickerUri});
                            String localUri = null;
                            if (cursor.moveToNext()) {
                                localUri = cursor.getString(1);
                            }
                            cursor.close();
                            stickersDb.close();
                            if (localUri == null) {
                                new ImageSaver(NewMainActivity.this, new ImageSaver.SaveCallback() {
                                    @Override
                                    public void onSaved(String localPath) {
                                        SQLiteDatabase db = NewMainActivity.this.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
                                        // Deleting by remote uri first keeps one cache row per
                                        // sticker URL.
                                        db.delete("StickersInfo", "remoteuri = ?", new String[]{stickerUri});
                                        ContentValues values = new ContentValues();
                                        values.put("remoteuri", stickerUri);
                                        values.put("localuri", localPath);
                                        values.put("category", "");
                                        db.insert("StickersInfo", null, values);
                                        db.close();
                                        // Replacing the remote uri with the local path makes the
                                        // serialized JSON point at files on the device.
                                        item.uri = localPath;
                                        pendingStickers[0]--;
                                        if (pendingStickers[0] == 0) {
                                            model.json = templateInfo.toJson();
                                            model.save(NewMainActivity.this);
                                            NewMainActivity.this.openEditor(model);

                                        }
                                    }
                                }).execute(item.uri);
                            } else {
                                pendingStickers[0]--;
                                item.uri = localUri;
                                if (pendingStickers[0] == 0) {
                                    model.json = templateInfo.toJson();
                                    model.save(NewMainActivity.this);
                                    openEditor(model);
                                }
                            }
                        }
                        // With no stickers the loop never runs and nothing else would open the
                        // editor, so this branch does it, keeping the original template JSON.
                        if (templateInfo.stickers.isEmpty()) {
                            model.save(NewMainActivity.this);
                            openEditor(model);
                        }
                    }
                }).execute(greetingsModel.remoteUri);
    }

    /**
     * Hands the model to GreetingsMakerActivity2 under the same "MODEL" key that
     * openGreetingsMaker uses.
     */
    public void openEditor(CardModel model) {
        Intent intent = new Intent(NewMainActivity.this, GreetingsMakerActivity2.class);
        intent.putExtra("MODEL", model);
        this.startActivity(intent);
    }

    /**
     * Creating an invitation starts from the ready-made template list.
     */
    @Override
    public void onCreateInvitation() {
        showReadyMadeTemplates();
    }
}
