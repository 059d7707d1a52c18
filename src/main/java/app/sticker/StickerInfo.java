package app.sticker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public class StickerInfo implements Serializable {

    public String remoteUri;
    public String localPath;
    public String title = null;

    public StickerInfo(String title, String remoteUri, String localPath) {
        this.title = title;
        this.remoteUri = remoteUri;
        this.localPath = localPath;
    }

    /**
     * Returns the localuri of the first StickersInfo row matching remoteUri and also stores it in
     * title; returns null when no row matches.
     */
    public String loadLocalUri(Context context) {
        String localUri = null;
        SQLiteDatabase stickersDb = context.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
        Cursor cursor = stickersDb.rawQuery("SELECT * FROM StickersInfo where remoteuri = ?", new String[]{remoteUri});
        while (cursor.moveToNext()) {
            // Column 1 is read by position, so this depends on the table's column order under
            // SELECT *.
            localUri = this.title = cursor.getString(1);
            break;
        }
        cursor.close();
        stickersDb.close();
        return localUri;
    }

}
