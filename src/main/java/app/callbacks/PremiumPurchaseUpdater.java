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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;

public class PremiumPurchaseUpdater implements Runnable {
  public final PurchaseAcknowledger owner;

  public PremiumPurchaseUpdater(PurchaseAcknowledger owner) {
    this.owner = owner;
  }

  @Override public void run() {
    Toast.makeText(owner.activity, "Purchase Successful", Toast.LENGTH_SHORT).show();
    AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
    builder.f(R.layout.layout_loading_dialog);
    AlertDialog dialog = builder.a();
    dialog.show();

    String purchaseTime = owner.activity.getPurchaseTime();

    PurchaseAcknowledger local = this.owner;
    PremiumActivity activity = local.activity;


    Purchase purchase = local.purchase;
    Objects.requireNonNull(purchase);
    ArrayList<String> skus = new ArrayList();
    if (purchase.c.has("productIds")) {
      JSONArray productIds = purchase.c.optJSONArray("productIds");
      if (productIds != null) {
        for (int i = 0; i < productIds.length(); i++)
          skus.add(productIds.optString(i));
      }
    } else if (purchase.c.has("productId")) {
      skus.add(purchase.c.optString("productId"));
    }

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
    calendar.add(field, 1);
    String expires = "" + calendar.getTimeInMillis();


    HashMap<String, Object> data = new HashMap<>();

    data.put("isPremium", "1");
    data.put("purchased", purchaseTime);
    data.put("expiry", expires);

    // Update the current user's document in "users" with the premium fields
    d.d.e.y.j_2 document = FirebaseFirestore.b().a("users")
        .j(FirebaseAuth.getInstance().f.V());


    d.d.e.y.f0 serializer = document.b.g;
    Objects.requireNonNull(serializer);
    d.d.b.c.b.b_2.y(data, "Provided update data must not be null.");
    d.d.e.y.i0.x0 writeBatch = new d.d.e.y.i0.x0(d.d.e.y.i0.a1.Update);
    d.d.e.y.i0.y0 context_ = writeBatch.a();
    d.d.e.y.l0.r objectValue = new d.d.e.y.l0.r();

    for (Map.Entry<String, Object> entry : data.entrySet()) {

      d.d.e.y.l0.p fieldPath = d.d.e.y.n.a(entry.getKey()).a;
      Object value = entry.getValue();
      if (!(value instanceof d.d.e.y.o.c_2)) {
        d.d.e.y.l0.i_2 localContext = context_.b;
        d.d.e.y.l0.p child = null;
        if (!(localContext == null)) {
          child = (d.d.e.y.l0.p) localContext.c(fieldPath);
        }
        d.d.e.y.i0.y0 context = new d.d.e.y.i0.y0(context_.a, child, false);
        if (child != null) {
          for (int i = 0; i < context.b.q(); ++i) {
            context.e(context.b.o(i));
          }
        }
        d.d.f.b.s object = serializer.b(value, context);

        if (object != null) {
          context_.a(fieldPath);
          objectValue.i(fieldPath, object);
        }
      } else {
        context_.a(fieldPath);
      }
    }
    d.d.e.y.l0.w.d_2 mask = new d.d.e.y.l0.w.d_2(writeBatch.b);
    List mutations = Collections.unmodifiableList(writeBatch.c);


    d.d.e.y.i0.d0 datastore = document.b.i;
    d.d.e.y.l0.m docKey = document.a;


    d.d.e.y.l0.w.m precondition = d.d.e.y.l0.w.m.a(true);
    datastore.c(Collections.singletonList(new d.d.e.y.l0.w.l(docKey, objectValue, mask, precondition, mutations)))
        .j(d.d.e.y.o0.t.b, d.d.e.y.o0.b0.b)
        .c(new PremiumUpdateListener(this, dialog));
  }
}
