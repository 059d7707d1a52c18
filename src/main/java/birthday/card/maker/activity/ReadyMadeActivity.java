/*
 * Turns a chosen ready-made greeting into an editable card and opens the editor on it. onCreate
 * queries the Firestore "readymade" collection and hands the result to ReadyMadeLoadListener. A
 * template click starts a chain of ImageSaver callbacks: TemplateDownloader saves the template
 * image and builds a CardModel, TemplateSaveCallback saves the TemplateInfo image, records it and
 * resolves each sticker to a local file, and StickerSaveCallback fetches stickers not yet cached.
 * A one-element int array shared by the last two counts unresolved stickers, and the step that
 * brings it to zero writes the JSON, saves the card and calls openMaker.
 */
package birthday.card.maker.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.card.core.adapter.ReadyMadeAdapter;
import app.callbacks.ReadyMadeLoadListener;
import greetings.card.common.model.CardModel;
import app.card.core.model.GreetingsModel;
import greetings.card.common.model.StickerItem;
import greetings.card.common.model.TemplateInfo;
import app.bitmap.task.ImageSaver;

import androidx.appcompat.app.AppCompatActivity;

import birthday.card.maker.R;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Calendar;

public class ReadyMadeActivity extends AppCompatActivity implements ReadyMadeAdapter.TemplateClickListener {

    public RecyclerView recyclerView;
    public ReadyMadeAdapter templateAdapter;
    public ArrayList<GreetingsModel> templates = new ArrayList<>();

    /**
     * Static so the nested callback classes, which hold the activity only as a field, can open the
     * editor with the card under the "MODEL" extra.
     */
    public static void openMaker(ReadyMadeActivity activity, CardModel cardModel) {
        Intent intent = new Intent(activity, GreetingsMakerActivity.class);
        intent.putExtra("MODEL", cardModel);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_made);
        recyclerView = findViewById(R.id.ready_made_grid);
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        // Reads the whole collection with no filter or limit; results reach the listener, which
        // holds this activity, after onCreate has returned.
        firebaseFirestore.collection("readymade")
                .get()
                .addOnCompleteListener(new ReadyMadeLoadListener(ReadyMadeActivity.this));
    }

    @Override
    public void onTemplateClick(GreetingsModel template) {
        // The remote image is saved with a ".jpg" suffix, and the rest of the work continues in
        // TemplateDownloader.onSaved once ImageSaver reports a path.
        new ImageSaver(ReadyMadeActivity.this, new TemplateDownloader(ReadyMadeActivity.this, template))
                .execute(template.remoteUri, ".jpg");
    }

    static class TemplateDownloader implements ImageSaver.SaveCallback {

        final ReadyMadeActivity activity;
        final GreetingsModel template;

        TemplateDownloader(ReadyMadeActivity activity, GreetingsModel template) {
            this.activity = activity;
            this.template = template;
        }

        @Override
        public void onSaved(String pathName) {
            // The same millisecond value fills both of the first two string fields, so a value of
            // 12345 gives "12345" for each.
            final long currentTimeMillis = System.currentTimeMillis();
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            // Calendar.MONTH is zero-based, so January is stored as 0; the raw template JSON is
            // kept only until TemplateSaveCallback replaces it.
            final CardModel card = new CardModel("" + currentTimeMillis, "" + currentTimeMillis, pathName,
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false, now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.MONTH), now.get(Calendar.YEAR), template.templateJson, pathName);
            final TemplateInfo info = new TemplateInfo();
            // Parsing yields the info's own localUri image and its sticker list; that image is
            // saved next, and the parsed info travels with the card into the next callback.
            info.fromJson(template.templateJson);
            new ImageSaver(activity, new TemplateSaveCallback(this, info, card)).execute(info.localUri, ".jpg");
        }
    }

    static class TemplateSaveCallback implements ImageSaver.SaveCallback {

        final TemplateDownloader downloader;
        final TemplateInfo info;
        final CardModel card;

        TemplateSaveCallback(TemplateDownloader downloader, TemplateInfo info, CardModel card) {
            this.downloader = downloader;
            this.info = info;
            this.card = card;
        }

        @Override
        public void onSaved(String pathName) {
            SQLiteDatabase db = downloader.activity.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
            String remoteUri = downloader.template.remoteUri;
            String category = downloader.template.category;
            // Deleting the exact remote, category and local triple before inserting stops repeated
            // opens of one template from piling up duplicate rows.
            db.delete("TemplatesInfo", "remoteuri = ? and category = ? and localuri = ?",
                    new String[]{remoteUri, category, pathName});
            final ContentValues contentValues = new ContentValues();
            contentValues.put("remoteuri", remoteUri);
            contentValues.put("localuri", pathName);
            contentValues.put("category", category);
            db.insert("TemplatesInfo", null, contentValues);
            db.close();
            // The parsed info must carry the new local path before any branch below serializes it
            // with toJson.
            info.localUri = pathName;
            // The card is opened once every sticker has a local file
            final int[] stickersRemaining = {info.stickers.size()};
            // With no stickers the counter never counts down to 0, so the card opens here.
            if (info.stickers.isEmpty()) {
                card.json = info.toJson();
                card.save(downloader.activity);
                openMaker(downloader.activity, card);
            }
            for (int i = 0; i < info.stickers.size(); i++) {
                StickerItem sticker = info.stickers.get(i);
                if (sticker.type.equals("overlay_type_text")) {
                    --stickersRemaining[0];
                    if (stickersRemaining[0] == 0) {
                        card.json = info.toJson();
                        card.save(downloader.activity);
                        openMaker(downloader.activity, card);
                        return;
                    }
                } else {
                    // A row written earlier by StickerSaveCallback lets this sticker skip a second
                    // download.
                    SQLiteDatabase stickersDb = downloader.activity.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
                    String stickerUri = sticker.uri;
                    Cursor cursor = stickersDb.rawQuery("SELECT * FROM StickersInfo where remoteuri = ?", new String[]{stickerUri});
                    String localUri = null;
                    if (cursor.moveToNext()) {
                        // Column index 1 of the first matching row is taken as the local path; any
                        // further rows are ignored.
                        localUri = cursor.getString(1);
                    }
                    cursor.close();
                    stickersDb.close();
                    if (localUri == null) {
                        // The shared array itself is passed, so the download's callback decrements
                        // the same counter as this loop; with one text, one cached and one new
                        // sticker, the loop takes it from 3 to 1 and the callback supplies the
                        // last decrement.
                        new ImageSaver(downloader.activity, new StickerSaveCallback(this, stickerUri, sticker, stickersRemaining))
                                .execute(sticker.uri, ".png");
                    } else {
                        --stickersRemaining[0];
                        // The sticker must point at the local file before toJson reads it.
                        sticker.uri = localUri;
                        if (stickersRemaining[0] == 0) {
                            card.json = info.toJson();
                            card.save(downloader.activity);
                            openMaker(downloader.activity, card);
                        }
                    }
                }
            }
        }
    }

    /**
     * One per sticker missing from StickersInfo: stores the downloaded file and joins the shared
     * countdown.
     */
    static class StickerSaveCallback implements ImageSaver.SaveCallback {

        final TemplateSaveCallback parent;
        final String remoteUri;
        final StickerItem sticker;
        final int[] pending;

        StickerSaveCallback(TemplateSaveCallback parent, String remoteUri, StickerItem sticker, int[] stickersRemaining) {
            this.parent = parent;
            this.remoteUri = remoteUri;
            this.sticker = sticker;
            this.pending = stickersRemaining;
        }

        @Override
        public void onSaved(String pathName) {
            // This is the same object held in info.stickers, so the final toJson writes the local
            // path.
            sticker.uri = pathName;
            final SQLiteDatabase db = parent.downloader.activity.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
            // Removing every row for this remote URI before inserting leaves one entry per sticker
            // for the lookup in TemplateSaveCallback; the category column is written empty.
            db.delete("StickersInfo", "remoteuri = ?", new String[]{remoteUri});
            final ContentValues contentValues = new ContentValues();
            contentValues.put("remoteuri", remoteUri);
            contentValues.put("localuri", pathName);
            contentValues.put("category", "");
            db.insert("StickersInfo", null, contentValues);
            db.close();
            // Only the decrement that reaches zero finishes the card, whether it comes from here
            // or from the loop in TemplateSaveCallback.
            --pending[0];
            if (pending[0] == 0) {
                parent.card.json = parent.info.toJson();
                parent.card.save(parent.downloader.activity);
                openMaker(parent.downloader.activity, parent.card);
            }
        }
    }
}
