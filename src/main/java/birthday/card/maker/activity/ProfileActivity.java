/*
 * Shows the signed-in user's profile. onCreate binds the views and Firebase instances and logs a
 * screen event. onResume either closes the screen when nobody is signed in, or loads the user's
 * Firestore document and wires the logout and premium buttons.
 */
package birthday.card.maker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import androidx.appcompat.app.AppCompatActivity;

import birthday.card.maker.R;

import app.shared.core.model.AdConfig;
import app.callbacks.ProfileLoadListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

public class ProfileActivity extends AppCompatActivity {
    public FirebaseAnalytics analytics;
    public FirebaseAuth auth;
    public FirebaseUser user;
    public FirebaseFirestore firestore;
    public TextView usernameText;
    public TextView emailText;
    public ImageView logoutButton;
    public ImageView profileImage;
    public AppCompatButton goPremiumButton;
    public TextView expiryDateText;
    public AdConfig profileModel;
    public ProgressBar progressBar;
    public RelativeLayout parentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        analytics = FirebaseAnalytics.getInstance(this);
        auth = FirebaseAuth.getInstance();
        // The current user is read once here, so a sign-in that happens while this activity exists
        // is not seen until it is recreated.
        user = auth.getCurrentUser();
        firestore = FirebaseFirestore.getInstance();
        goPremiumButton = findViewById(R.id.profile_go_premium);
        usernameText = findViewById(R.id.txt_username);
        emailText = findViewById(R.id.txt_email);
        profileImage = findViewById(R.id.profile_image);
        logoutButton = findViewById(R.id.profile_logout);
        expiryDateText = findViewById(R.id.expiry_date);
        parentLayout = findViewById(R.id.rl_profile_parent);
        progressBar = findViewById(R.id.pb_profile);
        analytics.logEvent("event_profile_screen", new Bundle());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(user == null) {
            Toast.makeText(this, "User Not Logged In", Toast.LENGTH_SHORT).show();
            // finish() does not end this method, so the button listeners below are still attached
            // before the activity closes.
            finish();
        } else {
            // Loads the document in "users" keyed by user.getEmail(). ProfileLoadListener gets the result
            // along with this activity.
            firestore.collection("users").document(user.getEmail()).get().addOnCompleteListener(new ProfileLoadListener(this));
        }
        // Listeners are attached again on every resume and replace the earlier ones; they hold no
        // state of their own.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity closes right after auth.signOut() and opens no other screen.
                auth.signOut();
                finish();
            }
        });
        goPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PremiumActivity opens on top, and the profile screen stays on the back stack.
                Intent intent = new Intent(ProfileActivity.this, PremiumActivity.class);
                startActivity(intent);
            }
        });
    }

}
