/*
 * Shows a three-slide first-run intro and, on skip or done, records that it was shown and moves on
 * to NewMainActivity.
 */
package birthday.card.maker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import birthday.card.maker.R;

import app.util.FileUtils;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroFragment;

/**
 * Three-slide first-run intro. FileUtils.colors needs at least three entries.
 */
public class MyAppIntro extends AppIntro {
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setColorTransitionsEnabled(true);
        // Each slide's background comes from a color resource in FileUtils.colors, read at indexes
        // 0 to 2 and resolved through getColor.
        addSlide(AppIntroFragment.newInstance(getString(R.string.home).toUpperCase(), getString(R.string.home_intro), R.drawable.ss_home, getResources().getColor(FileUtils.colors[0])));
        addSlide(AppIntroFragment.newInstance(getString(R.string.saved).toUpperCase(), getString(R.string.saved_intro), R.drawable.ss_saved, getResources().getColor(FileUtils.colors[1])));
        addSlide(AppIntroFragment.newInstance(getString(R.string.reminder).toUpperCase(), getString(R.string.reminder_intro), R.drawable.ss_reminder, getResources().getColor(FileUtils.colors[2])));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finishIntro();
    }

    @Override
    public void onDonePressed( Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finishIntro();
    }

    /**
     * commit() writes "appintroshown" synchronously before the next screen starts, and finish()
     * removes the intro from the back stack so that back does not return to it.
     */
    public final void finishIntro(){
        getSharedPreferences("birthday.card.maker.shared", Context.MODE_PRIVATE).edit().putBoolean("appintroshown", true).commit();
        Intent intent = new Intent(this, NewMainActivity.class);
        startActivity(intent);
        finish();
    }
}
