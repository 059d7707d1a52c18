/*
 * Lets the user choose an interface language by its localized display name. The choice is mapped
 * back to a language code through Languages.list and applied to the app's resources. It is then
 * saved in shared preferences together with a flag that the picker has been shown. Next comes the
 * main screen if the intro has already been seen, otherwise the intro.
 */
package birthday.card.maker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatButton;

import app.language.Languages;

import birthday.card.maker.R;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.volobot.stringchooser.StringChooser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageSelectionActivity extends androidx.appcompat.app.AppCompatActivity implements AdapterView.OnItemSelectedListener  {

    public StringChooser languageChooser;
    public AppCompatButton continueButton;
    public FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        analytics = FirebaseAnalytics.getInstance(this);
        languageChooser = findViewById(R.id.language_picker);
        continueButton = findViewById(R.id.btn_continue);
        // Names are resolved with getString in the current locale. The click handler matches
        // against that same lookup, which is how a display name is mapped back to its code.
        String[] languageNames = new String[Languages.list.length];
        for (int i = 0; i < Languages.list.length; i++) {
            languageNames[i] = getString(Languages.list[i].nameRes);
        }
        List<String> stringList = Arrays.asList(languageNames);
        ArrayList<String> languageList=new ArrayList<>(stringList);
        languageChooser.setStrings(languageList);
        // Empty callback. The selection is read only when continue is pressed.
        languageChooser.setStringChooserCallback(new StringChooser.StringChooserCallback() {
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedLanguage = languageChooser.getSelectedString();
                analytics.setUserProperty("user_language", selectedLanguage);
                Bundle bundle = new Bundle();
                bundle.putString("user_language", languageChooser.getSelectedString());
                analytics.logEvent("event_selected_language", bundle);
                LanguageSelectionActivity activity = LanguageSelectionActivity.this;
                String languageToLoad = null;
                String selectedName = languageChooser.getSelectedString();
                // Linear search that stops at the first entry whose display name matches. If
                // nothing matches, languageToLoad stays null, nothing below runs and the screen
                // stays open.
                for (int i=0; i<Languages.list.length; i++) {
                    if (selectedName.equals(activity.getString(Languages.list[i].nameRes))) {
                        languageToLoad = Languages.list[i].code;
                        break;
                    }
                }
                if (languageToLoad!=null) {
                    // apply the locale
                    Locale locale = new Locale(languageToLoad);
                    Resources resources = activity.getResources();
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    Configuration configuration = resources.getConfiguration();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, metrics);

                    // save to shared preferences
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("birthday.card.maker.shared", Context.MODE_PRIVATE);
                    // commit() writes synchronously, so "lang" and the picker flag are stored
                    // before the next screen starts and reads preferences.
                    sharedPreferences.edit().putBoolean("languagepickershown", true).putString("lang", languageToLoad).commit();

                    Intent intent = null;
                    // Defaults to false, so the intro is shown unless its flag has been saved.
                    boolean appIntroShown = sharedPreferences.getBoolean("appintroshown", false);
                    if(appIntroShown) {
                        intent = new Intent(activity, NewMainActivity.class);
                    } else {
                        intent = new Intent(activity, MyAppIntro.class);
                    }

                    // close this screen and open the next one
                    activity.finish();
                    activity.startActivity(intent);
                }
            }
        });

    }

    /**
     * Required by the listener interface and left empty.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
