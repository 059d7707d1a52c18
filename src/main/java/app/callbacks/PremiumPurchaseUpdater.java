/*
 * Runs on the UI thread after a premium purchase has been consumed. It shows a toast and a loading
 * dialog, then works out an expiry one year or one month after the purchase time. It writes
 * isPremium, purchased and expiry, all as strings, into the Firestore users document keyed by the
 * signed-in user's email. PremiumUpdateListener then closes the dialog and the activity.
 */
package app.callbacks;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import birthday.card.maker.R;
import birthday.card.maker.activity.PremiumActivity;

import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class PremiumPurchaseUpdater implements Runnable {
  public final PurchaseAcknowledger owner;

  public PremiumPurchaseUpdater(PurchaseAcknowledger owner) {
    this.owner = owner;
  }

  @Override public void run() {
    Toast.makeText(owner.activity, "Purchase Successful", Toast.LENGTH_SHORT).show();
    AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
    builder.setView(R.layout.layout_loading_dialog);
    AlertDialog dialog = builder.create();
    dialog.show();

    // getPurchaseTime must return epoch milliseconds as decimal text, because Long.parseLong below
    // throws NumberFormatException otherwise.
    String purchaseTime = owner.activity.getPurchaseTime();

    PurchaseAcknowledger local = this.owner;
    PremiumActivity activity = local.activity;


    Purchase purchase = local.purchase;
    Objects.requireNonNull(purchase);
    ArrayList<String> skus = purchase.getSkus();

    // Only the first SKU decides the plan, and any id other than product_premium_yearly is treated
    // as monthly.
    boolean yearly = skus.get(0).equals("product_premium_yearly");
    Objects.requireNonNull(activity);

    long purchased = Long.parseLong(purchaseTime);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(purchased);
    int field;
    if (yearly) {
      field = Calendar.YEAR;
    } else {
      field = Calendar.MONTH;
    }
    // Calendar.add clamps the day when the target month is shorter. A monthly purchase on the 31st
    // therefore expires on the last day of a following 30-day month, not a day later.
    calendar.add(field, 1);
    String expires = "" + calendar.getTimeInMillis();


    HashMap<String, Object> data = new HashMap<>();

    data.put("isPremium", "1");
    data.put("purchased", purchaseTime);
    // expiry, like purchased, is epoch milliseconds as text, which ProfileLoadListener parses back
    // with Long.parseLong.
    data.put("expiry", expires);

    // Update the current user's document in "users" with the premium fields
    FirebaseFirestore.getInstance().collection("users")
        .document(FirebaseAuth.getInstance().getCurrentUser().getEmail())
        .update(data)
        .addOnCompleteListener(new PremiumUpdateListener(this, dialog));
  }
}
