/*
 * Shows the splash layout, records whether the network is reachable, and chooses the next screen.
 * Online, it points the shared ReadyMadeFetcher at a do-nothing listener, starts a 20-item
 * Birthday page query when none is in flight, then asks the "isreadymadeenabled" callable function
 * whether ready-made cards are on and stores the answer before moving on. Offline, it stores
 * internet=false and moves on at once. Both paths open NewMainActivity once "languagepickershown"
 * is true and LanguageSelectionActivity otherwise, then finish so Back does not return to the
 * splash.
 */
package birthday.card.maker.activity;

import app.util.AppUtils;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.card.core.callback.TemplateFetchListener;
import app.card.core.manager.FirstPageListener;
import app.card.core.manager.NextPageListener;
import app.card.core.manager.ReadyMadeFetcher;
import app.card.core.model.GreetingsModel;

import androidx.appcompat.app.AppCompatActivity;

import birthday.card.maker.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.HashMap;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (AppUtils.isNetworkAvailable(this)) {
            // Every callback is empty, so nothing here waits on the Birthday fetch; navigation
            // depends only on the callable function below.
            final TemplateFetchListener listener = new TemplateFetchListener() {
                @Override
                public void onEndReached() {

                }

                @Override
                public void onLoadFailed() {

                }

                @Override
                public void onTemplatesLoaded(HashMap<String, List<GreetingsModel>> templates, String category) {

                }
            };
            ReadyMadeFetcher fetcher;
            // ReadyMadeFetcher is shared across the process. Its listener is replaced on every
            // entry, and this listener ignores every result, so the call only fills the fetcher's
            // Birthday cache ahead of time.
            if (ReadyMadeFetcher.instance == null) {
                ReadyMadeFetcher.instance = new ReadyMadeFetcher(listener);
            }
            fetcher = ReadyMadeFetcher.instance;
            fetcher.listener = listener;
            // Skips the request while Birthday is marked loading or the fetcher is busy, so
            // re-entering the splash does not start a second query.
            if ((!fetcher.categoryLoading.containsKey("Birthday") || !fetcher.categoryLoading.get("Birthday")) && !fetcher.busy) {
                // A recorded end for Birthday means no more pages exist, so the listener is told
                // and no query runs.
                if (fetcher.endReached.containsKey("Birthday") && fetcher.endReached.get("Birthday")) {
                    ReadyMadeFetcher.instance.listener.onEndReached();
                } else {
                    // Marked before the query starts, so a later entry stops at the check above.
                    fetcher.categoryLoading.put("Birthday", true);
                    // A saved last document means a page was fetched before: the next 20 start
                    // after it, and NextPageListener receives the cached list along with that
                    // cursor.
                    if (fetcher.lastDocuments.containsKey("Birthday") && fetcher.lastDocuments.get("Birthday") != null) {
                        final List<GreetingsModel> cachedTemplates = fetcher.templates.get("Birthday");
                        DocumentSnapshot startDocument = fetcher.lastDocuments.get("Birthday");
                        if (cachedTemplates != null) {
                            FirebaseFirestore.getInstance()
                                    .collection("readymade")
                                    .whereEqualTo("category", "Birthday")
                                    .startAfter(startDocument)
                                    .limit(20)
                                    .get()
                                    .addOnCompleteListener(new NextPageListener(fetcher, "Birthday", startDocument, cachedTemplates, 20));
                        }
                    } else {
                        // No cursor yet, so the first 20 Birthday documents are requested.
                        FirebaseFirestore.getInstance()
                                .collection("readymade")
                                .whereEqualTo("category", "Birthday")
                                .limit(20)
                                .get()
                                .addOnCompleteListener(new FirstPageListener(fetcher, "Birthday", 20));
                    }
                }
            }
            final SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            // commit writes synchronously, so the flag is stored before the next activity starts.
            pref.edit().putBoolean("internet", true).commit();
            FirebaseFunctions.getInstance().getHttpsCallable("isreadymadeenabled").call().addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
                @Override
                public void onComplete(Task<HttpsCallableResult> task) {
                    if (task.isSuccessful()) {
                        // The function's data is cast to Boolean and stored under "readymade"; on
                        // failure the stored value is left as it was.
                        boolean readyMadeEnabled = (Boolean) task.getResult().getData();
                        pref.edit().putBoolean("readymade", readyMadeEnabled).commit();
                    } else {
                        task.getException().printStackTrace();
                    }
                    // Runs after success or failure alike, so a failing function call still leaves
                    // the splash.
                    SharedPreferences sharedPrefs = getSharedPreferences("birthday.card.maker.shared", MODE_PRIVATE);
                    boolean languagePickerShown = sharedPrefs.getBoolean("languagepickershown", false);
                    Intent nextScreen = new Intent(SplashActivity.this, languagePickerShown ? NewMainActivity.class : LanguageSelectionActivity.class);
                    startActivity(nextScreen);
                    finish();
                }
            });
        } else {
            SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            pref.edit().putBoolean("internet", false).commit();
            SharedPreferences sharedPrefs = getSharedPreferences("birthday.card.maker.shared", MODE_PRIVATE);
            boolean languagePickerShown = sharedPrefs.getBoolean("languagepickershown", false);
            Intent nextScreen = new Intent(SplashActivity.this, languagePickerShown ? NewMainActivity.class : LanguageSelectionActivity.class);
            startActivity(nextScreen);
            finish();
        }
    }
}
