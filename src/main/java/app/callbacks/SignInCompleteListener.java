package app.callbacks;

import android.app.Activity;
import android.widget.Toast;

import app.shared.core.util.AdManager;

import birthday.card.maker.activity.LoginActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Completes a sign-in attempt from LoginActivity. After a successful sign-in it merges the user's
 * email, name and uid into a "users" document keyed by the email. When that write finishes, it
 * sets the result, resets and refreshes the shared AdManager state, and finishes the activity. A
 * failed sign-in sets a canceled result and finishes without touching AdManager.
 */
public class SignInCompleteListener implements OnCompleteListener<AuthResult> {

    public final LoginActivity activity;

    public SignInCompleteListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Map<String, Object> user = new HashMap<>();
            // These calls assume a signed-in user is present after a successful task; each one
            // fetches the user again from FirebaseAuth.
            user.put("email", FirebaseAuth.getInstance().getCurrentUser().getEmail());
            user.put("name", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
            user.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
            activity.firestore.collection("users").document(FirebaseAuth.getInstance().getCurrentUser().getEmail())
                    .set(user, SetOptions.merge())
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                Toast.makeText(activity, "Signed In", Toast.LENGTH_SHORT).show();
                                activity.setResult(Activity.RESULT_OK);
                            } else {
                                // A failed profile write reports sign-in as failed even though the
                                // sign-in itself succeeded.
                                activity.setResult(Activity.RESULT_CANCELED);
                                Toast.makeText(activity, "Failed to sign in", Toast.LENGTH_SHORT).show();
                            }
                            AdManager manager = AdManager.instance;
                            // The three flags are cleared before the user is re-read, so ads load
                            // again under the new account state.
                            manager.loaded = false;
                            manager.loading = false;
                            manager.loadFailed = false;
                            if ((manager.currentUser = manager.auth.getCurrentUser()) == null) {
                                manager.onSignedOut();
                            } else {
                                manager.onSignedIn();
                            }
                            // Runs after either outcome of the write, so the login screen always
                            // closes once the profile write completes.
                            activity.finish();
                        }
                    });

        } else {
            activity.setResult(Activity.RESULT_CANCELED);
            Toast.makeText(activity, "Failed to sign in", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
