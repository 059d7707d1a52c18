/*
 * Completion listener for the premium Firestore update. On any completion, whether the task
 * succeeded or not, it dismisses the loading dialog, shows a toast and finishes PremiumActivity,
 * reached through the updater's PurchaseAcknowledger.
 */
package app.callbacks;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class PremiumUpdateListener implements OnCompleteListener<Void> {

  public final PremiumPurchaseUpdater updater;
  public final AlertDialog dialog;

  public PremiumUpdateListener(PremiumPurchaseUpdater updater, AlertDialog dialog) {
    this.updater = updater;
    this.dialog = dialog;
  }

  @Override public void onComplete(Task<Void> task) {
    dialog.dismiss();
    Toast.makeText(updater.owner.activity, "Purchase Successful", Toast.LENGTH_SHORT).show();
    updater.owner.activity.finish();
  }
}
