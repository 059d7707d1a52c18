package app.callbacks;

import android.view.View;
import android.widget.Toast;

import app.model.AdConfig;

import birthday.card.maker.R;
import birthday.card.maker.activity.ProfileActivity;

import java.util.Calendar;

public class ProfileLoadListener implements d.d.b.b.n.d_2<d.d.e.y.k_2> {

  public final ProfileActivity activity;

  public ProfileLoadListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override public void a(d.d.b.b.n.i_2<d.d.e.y.k_2> task) {
    if (task.r()) {
      String id = activity.user.a0();
      String username = task.n().h("name");
      String email = task.n().h("email");
      String isPremium = task.n().h("isPremium");
      if (isPremium == null) isPremium = "0";
      String purchased = task.n().h("purchased");
      String expiryDate = task.n().h("expiry");
      activity.profileModel = new AdConfig(
          id, email, username, isPremium, expiryDate, purchased, activity.user.X().toString());
      AdConfig model = this.activity.profileModel;
      final ProfileActivity activity = this.activity;
      if (model != null) {
        activity.progressBar.setVisibility(View.GONE);
        activity.parentLayout.setVisibility(View.VISIBLE);
        activity.emailText.setText(model.email);
        activity.usernameText.setText(model.name);
        d.b.a.b_2.e(activity).o(model.photoUrl).u(activity.profileImage);
        if (model.isPremium != null && model.isPremium.equals("1")) {
          activity.goPremiumButton.setVisibility(View.GONE);
        } else activity.findViewById(R.id.plan_details).setVisibility(View.GONE);
        if (model.isPremium.equals("1")) {
          long purchased_ = Long.parseLong(model.expiry);
          Calendar calendar = Calendar.getInstance();
          calendar.setTimeInMillis(purchased_);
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
