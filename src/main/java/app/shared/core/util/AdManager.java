/*
 * Keeps one shared instance whose flags track a read of the ad config. requestAdConfig answers at
 * once when a read has succeeded; otherwise it queues the screen and starts a read unless one is
 * running. load queries "ads" and, when a signed-in user has an email, also that user's "users"
 * document; finish then settles the flags and answers the queue. A failed read leaves loaded
 * false, so the next request reads again, while a successful result is kept until onSignedIn or
 * onSignedOut reads again.
 */
package app.shared.core.util;

import androidx.annotation.NonNull;

import app.shared.core.listener.AdController;
import app.shared.core.model.AdConfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ad config once per process: the first document of the "ads" collection (its "status"
 * "1" hides the ads) and, when a user is signed in, that user's "users" document (isPremium "1"
 * also hides them). Screens ask with requestAdConfig; those asking while the read runs are told
 * when it ends.
 */
public class AdManager {

    public static AdManager instance;

    public FirebaseAuth auth;
    public FirebaseUser currentUser;
    public boolean loaded;
    public boolean loading;
    public boolean loadFailed;
    /** The config read; null after a read that found no "ads" document. */
    public AdConfig config;
    public final List<AdController> waiting = new ArrayList<>();

    public AdManager() {
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
    }

    public static void requestAdConfig(AdController controller) {
        if (instance == null) {
            instance = new AdManager();
        }
        AdManager manager = instance;
        // Already loaded: the screen is answered synchronously and never joins the waiting list.
        if (manager.loaded) {
            manager.deliver(controller);
            return;
        }
        manager.waiting.add(controller);
        // The loading flag stops a second query while one runs; later requests simply wait on the
        // first.
        if (!manager.loading) {
            manager.load();
        }
    }

    /** Called after a sign-in: the config is read again for the new user. */
    public void onSignedIn() {
        load();
    }

    /** Called after a sign-in attempt left no user: the config is read again without one. */
    public void onSignedOut() {
        load();
    }

    public void load() {
        // Clearing loaded means requests that arrive during a re-read are queued rather than
        // answered with the old config.
        loading = true;
        loaded = false;
        loadFailed = false;
        FirebaseFirestore.getInstance().collection("ads").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (!task.isSuccessful()) {
                            finish(null, true);
                            return;
                        }
                        QuerySnapshot ads = task.getResult();
                        // Only the first document's status counts; an empty collection gives a
                        // null status.
                        final String status = ads.isEmpty() ? null : ads.getDocuments().get(0).getString("status");
                        if (currentUser == null || currentUser.getEmail() == null) {
                            // With no user, a null status gives a null config, which delivers
                            // showBannerAd; any status builds a config that has status "1" only
                            // when the stored value is "1".
                            finish(status == null ? null : build(null, status), false);
                            return;
                        }
                        FirebaseFirestore.getInstance().collection("users").document(currentUser.getEmail()).get()
                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> userTask) {
                                        if (!userTask.isSuccessful()) {
                                            finish(null, true);
                                            return;
                                        }
                                        DocumentSnapshot user = userTask.getResult();
                                        AdConfig config = build(user.exists() ? user : null, status);
                                        // Examples: a null status with isPremium "0" gives null; a
                                        // null status with isPremium "1" gives a config with
                                        // status "1"; status "0" with isPremium "0" gives a config
                                        // with status "0".
                                        finish(status == null && !"1".equals(config.isPremium) ? null : config, false);
                                    }
                                });
                    }
                });
    }

    private AdConfig build(DocumentSnapshot user, String status) {
        AdConfig config;
        if (user != null) {
            config = new AdConfig(user.getString("uid"), user.getString("email"), user.getString("name"),
                    user.getString("isPremium"), user.getString("expiry"), user.getString("purchased"), null);
        } else {
            config = new AdConfig();
        }
        config.status = "1".equals(config.isPremium) || "1".equals(status) ? "1" : "0";
        return config;
    }

    private void finish(AdConfig result, boolean failed) {
        loading = false;
        loadFailed = failed;
        // loaded is the opposite of failed, so after a failure the next requestAdConfig starts a
        // new read.
        loaded = !failed;
        config = result;
        // The queue is copied and cleared before callbacks run, so a controller that requests
        // again from reloadAd is queued for the next read instead of changing the list being
        // iterated.
        List<AdController> controllers = new ArrayList<>(waiting);
        waiting.clear();
        for (AdController controller : controllers) {
            if (failed) {
                controller.reloadAd();
            } else {
                deliver(controller);
            }
        }
    }

    private void deliver(AdController controller) {
        // A null config, from no status and no premium user, means ads are shown.
        if (config == null) {
            controller.showBannerAd();
        } else {
            controller.onAdConfigChanged(config);
        }
    }
}
