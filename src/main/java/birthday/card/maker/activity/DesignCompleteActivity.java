/*
 * Shows a finished card image that arrives as a CardModel in the "MODEL" intent extra. It lets the
 * user share that image through the system chooser or straight to one of two specific apps. If the
 * chosen app isn't installed, its store listing opens instead. On creation a rating dialog is
 * scheduled for one second later unless a saved preference turns it off, and onPause cancels any
 * prompt still waiting. Views and click listeners are looked up and bound again on every onResume.
 */
package birthday.card.maker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import greetings.card.common.model.CardModel;

import birthday.card.maker.R;
import birthday.card.maker.dialog.RatingDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DesignCompleteActivity extends androidx.appcompat.app.AppCompatActivity {
    public CardModel model;
    public ImageView designImage;
    public ImageView shareButton;
    public ImageView whatsappButton;
    public ImageView instagramButton;
    /**
     * Non-null only while a rating prompt is scheduled. onPause cancels it and clears it.
     */
    public Timer ratingTimer;
    public FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_complete);
        analytics = FirebaseAnalytics.getInstance(this);
        AdRequest.Builder adConfigBuilder = new AdRequest.Builder();
        adConfigBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        adConfigBuilder.build();
        // Defaults to true, so the prompt is scheduled unless something has stored false under
        // this key. This class only reads the value.
        boolean shouldShowAsk = getSharedPreferences("birthday.card.maker.shared", MODE_PRIVATE).getBoolean("shouldAskForReview", true);
        if (shouldShowAsk) {
            ratingTimer = new Timer();
            // The TimerTask runs on the timer's background thread, so showing the dialog fragment
            // is posted back to the UI thread. The delay is 1000 ms.
            ratingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    DesignCompleteActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new RatingDialog(DesignCompleteActivity.this).show(getSupportFragmentManager(), "rating dialog");
                        }
                    });
                }
            }, 1000);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        designImage = findViewById(R.id.design_complete_image);
        shareButton = findViewById(R.id.design_share);
        whatsappButton = findViewById(R.id.share_whatsapp);
        instagramButton = findViewById(R.id.share_instagram);
        if (getIntent() != null && getIntent().getSerializableExtra("MODEL") != null) {
            model = (CardModel) getIntent().getSerializableExtra("MODEL");
            Uri imageUri = Uri.parse(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? model.path : "file://" + model.path);
            com.bumptech.glide.Glide.with(this).load(imageUri);
            designImage.setImageURI(imageUri);
        } else finish();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("event_share_complete_any", new Bundle());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The FileProvider authority is the package name plus ".provider". getUriForFile
                // throws IllegalArgumentException unless a provider with that authority is
                // declared and its configured paths cover model.path.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DesignCompleteActivity.this, DesignCompleteActivity.this.getApplicationContext().getPackageName() + ".provider", new File(model.path)));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Created using Invitation Treasure https://play.google.com/store/apps/details?id=birthday.card.maker");
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("event_share_complete_whatsapp", new Bundle());
                Intent intent;
                // A non-null launch intent is the check that the target app is installed. If it
                // is, the image goes straight to that package and the chooser is skipped.
                if (getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                    intent = new Intent();
                    Uri uri = FileProvider.getUriForFile(DesignCompleteActivity.this, DesignCompleteActivity.this.getApplicationContext().getPackageName() + ".provider", new File(model.path));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, "Created using Invitation Treasure https://play.google.com/store/apps/details?id=birthday.card.maker");
                    intent.setType("image/*");
                } else {
                    // A market: URI with ACTION_VIEW opens the app's store listing so the user can
                    // install it.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=com.whatsapp"));
                }
                startActivity(intent);
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("event_share_complete_instagram", new Bundle());

                Intent shareIntent;
                // Same pattern as the other targeted share: send directly if the app can be
                // launched, otherwise open its store listing.
                if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    Uri uri = FileProvider.getUriForFile(DesignCompleteActivity.this, DesignCompleteActivity.this.getApplicationContext().getPackageName() + ".provider", new File(model.path));
                    shareIntent.setPackage("com.instagram.android");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Created using Invitation Treasure https://play.google.com/store/apps/details?id=birthday.card.maker");
                    shareIntent.setType("image/*");
                } else {
                    shareIntent = new Intent(Intent.ACTION_VIEW);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setData(Uri.parse("market://details?id=com.instagram.android"));
                }
                startActivity(shareIntent);
            }
        });
    }

    @Override
    public void onPause() {
        // Cancelling here means a dialog scheduled in onCreate is never shown after the screen
        // leaves the foreground. Because scheduling only happens in onCreate, coming back does not
        // reschedule it.
        if (ratingTimer != null) {
            ratingTimer.cancel();
            ratingTimer = null;
        }
        super.onPause();
    }
}
