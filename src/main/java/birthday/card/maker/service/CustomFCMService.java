/*
 * Builds and posts a notification from the string extras "type", "title" and "body". A "quote"
 * message opens NewMainActivity with the quote attached. Any other type opens the "url" extra with
 * ACTION_VIEW when it is non-empty, and otherwise opens NewMainActivity marked "empty". Title and
 * body are copied onto the tap intent in every case.
 */
package birthday.card.maker.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import birthday.card.maker.R;
import birthday.card.maker.activity.NewMainActivity;

public class CustomFCMService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");
        Intent onTapIntent = null;

        NotificationCompat.Builder builder = null;
        // The cast binds before the mask, so this keeps the low 28 bits of the truncated millis, a
        // non-negative value. It serves as both the request code and the notification id.
        int notificationId = (int) System.currentTimeMillis() & 0xFFFFFFF;
        PendingIntent pendingIntent = null;

        // The "type" extra is required: if it is missing, type is null and this call throws
        // NullPointerException.
        if (type.equals("quote")) {
            String quote = intent.getStringExtra("quote");

            onTapIntent = new Intent(getBaseContext(), NewMainActivity.class);
            onTapIntent.putExtra("type", "quote");
            onTapIntent.putExtra("title", title);
            onTapIntent.putExtra("body", body);
            onTapIntent.putExtra("quote", quote);

            pendingIntent = PendingIntent.getActivity(CustomFCMService.this, notificationId, onTapIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder = new NotificationCompat.Builder(CustomFCMService.this, "GreetingsChannel")
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);


        } else {
            String url = intent.getStringExtra("url");

            // A null url and an empty url both fall back to opening NewMainActivity.
            if (url != null && !url.equals("")) {
                // ACTION_VIEW leaves the choice of app for this URI to the system.
                onTapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                onTapIntent.putExtra("type", "url");
            } else {
                onTapIntent = new Intent(getBaseContext(), NewMainActivity.class);
                onTapIntent.putExtra("type", "empty");
            }
            onTapIntent.putExtra("title", title);
            onTapIntent.putExtra("body", body);

            // Recomputed here, so it can differ from the earlier value by the elapsed
            // milliseconds; only this value is used in this branch.
            notificationId = (int) System.currentTimeMillis() & 0xFFFFFFF;

            pendingIntent = PendingIntent.getActivity(CustomFCMService.this, notificationId, onTapIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder = new NotificationCompat.Builder(CustomFCMService.this, "GreetingsChannel")
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);
        }

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());

        // START_NOT_STICKY means the system does not recreate the service after killing it; each
        // notification comes from one explicit start.
        return START_NOT_STICKY;
    }
}
