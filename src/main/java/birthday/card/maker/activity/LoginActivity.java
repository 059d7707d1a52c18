/*
 * Starts Google Sign-In as soon as the screen is created, asking for an ID token and the email. It
 * then exchanges that ID token for a Firebase credential and signs in, and SignInCompleteListener
 * handles the outcome. If the Google step fails, the screen returns RESULT_CANCELED, shows a toast
 * and closes.
 */
package birthday.card.maker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.callbacks.SignInCompleteListener;

import birthday.card.maker.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

public class LoginActivity extends androidx.appcompat.app.AppCompatActivity {
    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    public GoogleSignInClient signInClient;

    public FirebaseAnalytics analytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("event_login_opened", new Bundle());
        // sign-in options based on the defaults, requesting an ID token for the web client id
        GoogleSignInOptions opts = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, opts);
        signInClient = client;
        Intent intent = client.getSignInIntent();
        // Request code 1 is the only one onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A cancelled or failed sign-in makes getResult throw ApiException, which sends
            // control to the catch block.
            Task<GoogleSignInAccount> signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = signInAccountTask.getResult(ApiException.class);
                // Only the ID token is used. The access-token argument is null.
                AuthCredential authCredential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                // Passing the activity scopes the listener to it, so the listener is removed when
                // the activity stops.
                auth.signInWithCredential(authCredential).addOnCompleteListener(this, new SignInCompleteListener(this));
            } catch (ApiException e) {
                // Google Sign In Failed
                setResult(RESULT_CANCELED);
                e.printStackTrace();
                Toast.makeText(this, "Failed to Sign In", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
