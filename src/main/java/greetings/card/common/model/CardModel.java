package greetings.card.common.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

/**
 * A saved card: one row of the InvitationInfo table in InvitationMakerDB. It travels between the
 * screens as the "MODEL" extra.
 */
public class CardModel implements Serializable {

    public String id;
    public String name;
    /** Background image of the card (column location). */
    public String backgroundPath;
    public int hour;
    public int minute;
    public boolean enabled;
    public int day;
    public int month;
    public int year;
    /** Design data of the card (column json). */
    public String json;
    /** Rendered image of the card (column thumbnail). */
    public String path;

    public CardModel(String id, String name, String location, int hour, int minute, boolean enabled,
                     int day, int month, int year, String json, String thumbnail) {
        this.id = id;
        this.name = name;
        this.backgroundPath = location;
        this.hour = hour;
        this.minute = minute;
        this.enabled = enabled;
        this.day = day;
        this.month = month;
        this.year = year;
        this.json = json;
        this.path = thumbnail;
    }

    /**
     * Writes the card to its InvitationInfo row, adding the row when no row has this id yet.
     */
    public void save(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("location", backgroundPath);
        values.put("json", json);
        values.put("HOUR", hour);
        values.put("MINUTE", minute);
        values.put("DAY", day);
        values.put("MONTH", month);
        values.put("YEAR", year);
        values.put("enabled", String.valueOf(enabled));
        values.put("thumbnail", path);
        if (db.update("InvitationInfo", values, "id = ?", new String[]{id}) == 0) {
            db.insert("InvitationInfo", null, values);
        }
    }

    /**
     * Reads the card's InvitationInfo row back into this model; leaves it as it is when no row has
     * this id.
     */
    public void load(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT name, location, json, HOUR, MINUTE, DAY, MONTH, YEAR, enabled, thumbnail"
                + " FROM InvitationInfo WHERE id = ?", new String[]{id});
        try {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
                backgroundPath = cursor.getString(1);
                json = cursor.getString(2);
                hour = cursor.getInt(3);
                minute = cursor.getInt(4);
                day = cursor.getInt(5);
                month = cursor.getInt(6);
                year = cursor.getInt(7);
                enabled = "true".equals(cursor.getString(8));
                path = cursor.getString(9);
            }
        } finally {
            cursor.close();
        }
    }
}
