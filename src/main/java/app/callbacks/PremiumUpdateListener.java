package app.callbacks;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class PremiumUpdateListener implements d.d.b.b.n.d_2<Void> {

  public final PremiumPurchaseUpdater updater;
  public final AlertDialog dialog;

  public PremiumUpdateListener(PremiumPurchaseUpdater updater, AlertDialog dialog) {
    this.updater = updater;
    this.dialog = dialog;
  }

  @Override public void a(d.d.b.b.n.i_2<Void> task) {
    dialog.dismiss();
    Toast.makeText(updater.owner.activity, "Purchase Successful", Toast.LENGTH_SHORT).show();
    updater.owner.activity.finish();
  }
}
