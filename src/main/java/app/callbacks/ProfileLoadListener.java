/*
 * Fills ProfileActivity from the user's Firestore profile document once the read completes. On
 * success, the document's name, email, isPremium, purchased and expiry strings are combined with
 * the signed-in user's id and photo URL into a new AdConfig stored on the activity. The views are
 * then populated: the progress bar gives way to the content and Glide loads the photo. Premium
 * users see an expiry line and lose the premium button, while other users lose the plan details. A
 * failed read only shows a toast.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import app.shared.core.model.AdConfig;

import birthday.card.maker.R;
import birthday.card.maker.activity.ProfileActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Calendar;

public class ProfileLoadListener implements OnCompleteListener<DocumentSnapshot> {

  public final ProfileActivity activity;

  public ProfileLoadListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override public void onComplete(Task<DocumentSnapshot> task) {
    if (task.isSuccessful()) {
      String id = activity.user.getUid();
      String username = task.getResult().getString("name");
      String email = task.getResult().getString("email");
      String isPremium = task.getResult().getString("isPremium");
      // A document without isPremium counts as non-premium, and this default also keeps the second
      // equals check below from reaching a null.
      if (isPremium == null) isPremium = "0";
      String purchased = task.getResult().getString("purchased");
      String expiryDate = task.getResult().getString("expiry");
      activity.profileModel = new AdConfig(
          id, email, username, isPremium, expiryDate, purchased, activity.user.getPhotoUrl().toString());
      AdConfig model = this.activity.profileModel;
      final ProfileActivity activity = this.activity;
      if (model != null) {
        activity.progressBar.setVisibility(View.GONE);
        activity.parentLayout.setVisibility(View.VISIBLE);
        activity.emailText.setText(model.email);
        activity.usernameText.setText(model.name);
        com.bumptech.glide.Glide.with(activity).load(model.photoUrl).into(activity.profileImage);
        // Only the exact string 1 means premium.
        if (model.isPremium != null && model.isPremium.equals("1")) {
          activity.goPremiumButton.setVisibility(View.GONE);
        } else activity.findViewById(R.id.plan_details).setVisibility(View.GONE);
        if (model.isPremium.equals("1")) {
          // expiry is read as epoch milliseconds in text, as PremiumPurchaseUpdater writes it; a
          // missing or non-numeric value throws here.
          long purchased_ = Long.parseLong(model.expiry);
          Calendar calendar = Calendar.getInstance();
          calendar.setTimeInMillis(purchased_);
          // Calendar.MONTH is zero-based, hence the +1 when building the hour:minute
          // day/month/year text.
          activity.expiryDateText.setText("Valid till " +
              calendar.get(Calendar.HOUR_OF_DAY) +
              ":" +
              calendar.get(Calendar.MINUTE) +
              " " +
              calendar.get(Calendar.DAY_OF_MONTH) +
              "/" +
              (calendar.get(Calendar.MONTH) + 1) +
              "/" +
              calendar.get(Calendar.YEAR));
        }

      } else {
        activity.finish();
      }
    } else {
      Toast.makeText(this.activity, "Failed to load data", Toast.LENGTH_SHORT).show();
    }
  }
}
